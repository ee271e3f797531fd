/*
 * Shows an order as a RecyclerView of Binder rows and drives its payment. setupViews reads the
 * order id from the fragment's arguments, and loadOrder fetches the order through OrderPayCallback
 * on a background task. showOrder then builds the rows and a new OrderItemAdapter on the UI
 * thread. Tapping a payment row moves the single checked flag. The action row's click calls pay,
 * which asks the callback for PayInfo and hands it to PayManager. Results come back as
 * PayResultEvents on RxEventBus, which is subscribed in onPause and released in stopAll, and are
 * forwarded to the callback's success, error or cancel method.
 */
package com.drasavia.zhixuezhen.app.pay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drasavia.R;
import com.drasavia.zhixuezhen.app.org.viewholder.Binder;
import com.drasavia.zhixuezhen.app.org.viewholder.BaseViewHolder2;
import com.drasavia.zhixuezhen.app.org.viewholder.DividerViewHolder;
import com.drasavia.zhixuezhen.app.org.viewholder.HeaderViewHolder;
import com.drasavia.zhixuezhen.app.org.viewholder.OrderIdViewHolder;
import com.drasavia.zhixuezhen.app.org.viewholder.OrderInfoViewHolder;
import com.drasavia.zhixuezhen.app.org.viewholder.PaymentViewHolder;
import com.drasavia.zhixuezhen.app.org.viewholder.ProductViewHolder;
import com.drasavia.zhixuezhen.app.org.viewholder.SubmitButtonViewHolder;
import com.drasavia.zhixuezhen.base.BaseFragment;
import com.drasavia.zhixuezhen.base.BaseFragmentPresenter;
import com.drasavia.zhixuezhen.base.RxEventBus;
import com.drasavia.zhixuezhen.module.order.OrderInfo;
import com.drasavia.zhixuezhen.module.order.OrderInfo.PriceInfo;
import com.drasavia.zhixuezhen.module.order.OrderInfo.ProductItem;
import com.drasavia.zhixuezhen.module.order.PayMethod;
import com.drasavia.zhixuezhen.thirdparty.ItemClickSupport;

import org.cybelix.ClickCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 确认订单：展示订单明细并选择支付方式发起支付。
 */
public class OrderConfirmFragment extends BaseFragmentPresenter{

    /**
     * Argument key holding the order id. It is read in setupViews and again by
     * SimpleOrderConfirmFragment to show the id.
     */
    public static final String EXTRA_ORDER_ID = "extra_order_id";
    /**
     * View types returned by each Binder's getViewType and switched on in
     * OrderItemAdapter.onCreateViewHolder. Every value a Binder returns needs a case there, or
     * creating its holder throws.
     */
    private static final int TYPE_DIVIDER = 1;
    private static final int TYPE_SECTION_HEADER = 2;
    private static final int TYPE_PRICE = 3;
    private static final int TYPE_PAYMENT_METHOD = 4;
    private static final int TYPE_ACTION = 5;
    private static final int TYPE_DETAIL_HEADER = 6;
    private static final int TYPE_TEXT = 7;
    private static final int TYPE_GOODS = 8;
    private RecyclerView recyclerView;
    /**
     * The stream obtained from the bus, kept so that unsubscribePayResult can hand the same
     * instance back.
     */
    private Observable<PayResultEvent> payResultObservable;
    /**
     * The one payment row whose checked flag is true. buildItems sets it to the Alipay row, and
     * the confirm click pays with it.
     */
    private PaymentMethodItem selectedPayment;
    /**
     * Null until showOrder runs; the row click handler looks up tapped items through it.
     */
    private OrderItemAdapter adapter;
    private final BaseFragment host;

    private final OrderPayCallback callback;
    private String orderId;

    public OrderConfirmFragment(BaseFragment host, OrderPayCallback callback) {
        super(host);
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void onPause() {
        super.onPause();
        // subscribePayResult drops any earlier subscription first, so repeated pauses leave only
        // one live listener. It stays subscribed across resumes until stopAll.
        subscribePayResult();
    }

    @Override
    public void stopAll(){
        super.stopAll();
        // Releases the bus subscription, so no callback method runs after the fragment stops.
        unsubscribePayResult();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_confirm_order;
    }

    @Override
    public void setupViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(createLayoutManager());
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View view) {
                Binder item = adapter.getItem(position);
                if (item instanceof PaymentMethodItem) {
                    // Tapping the row that is already selected changes nothing. Otherwise the old
                    // row is unchecked and the new one checked, and a full refresh rebinds both
                    // radio buttons from their flags.
                    if (item != selectedPayment) {
                        if (selectedPayment != null) {
                            selectedPayment.checked = false;
                        }
                        selectedPayment = (PaymentMethodItem) item;
                        selectedPayment.checked = true;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // getString yields null if the key is absent, and that null is passed on to fetchOrder
        // unchanged.
        orderId = getFragment().getArguments().getString(EXTRA_ORDER_ID);
        loadOrder(orderId);
    }

    @NonNull
    protected OrderItemAdapter.OnConfirmClickListener createItemClickListener() {
        return new OrderItemAdapter.OnConfirmClickListener() {
            @Override
            public void onConfirm(OrderItemAdapter adapter) {
                pay(selectedPayment);
            }
        };
    }

    @NonNull
    protected List<Binder> buildItems(OrderInfo orderInfo) {
        List<Binder> items = new ArrayList<Binder>(12);
        items.add(new OrderSectionHeaderItem(getStringRes(R.string.order_detail)));
        for (ProductItem productItem : orderInfo.products) {
            items.add(new OrderGoodsItem(productItem));
        }
        items.add(new OrderDividerItem());

        items.addAll(buildPriceItems(orderInfo));

        items.add(new OrderDividerItem());
        //选择支付方式
        items.add(new OrderSectionHeaderItem(getStringRes(R.string.choose_payment)));

        // The assignment resets the selection to the pre-checked Alipay row on every rebuild.
        items.add(selectedPayment = new PaymentMethodItem(PayMethod.Alipay,true));

        items.add(new PaymentMethodItem(PayMethod.Weixin));
        items.add(new OrderActionItem(getStringRes(R.string.confirm_payment)));
        return items;
    }

    @NonNull
    protected List<Binder> buildPriceItems(OrderInfo orderInfo){
        List<Binder> priceItems = new ArrayList<>(3);
        int topMargin = getResourcesRes().getDimensionPixelSize(R.dimen.dim_14);
        int smallTopMargin = getResourcesRes().getDimensionPixelSize(R.dimen
                .dim_5);
        //原价
        if(!TextUtils.isEmpty(orderInfo.orderPrice)){
            PriceInfo priceInfo = new PriceInfo(getStringRes(R.string.order_price_origin),
                    orderInfo.orderPrice,null);
            priceItems.add(new OrderPriceItem(priceInfo,topMargin,0));
        }
        //优惠
        if(!TextUtils.isEmpty(orderInfo.benefit)){
            PriceInfo priceInfo = new PriceInfo(getStringRes(R.string.order_benefit),
                    orderInfo.benefit,null);
            // The true argument makes the holder's splitView visible for the benefit row.
            priceItems.add(new OrderPriceItem(priceInfo,true,smallTopMargin,0));
        }
        //现价
        if(!TextUtils.isEmpty(orderInfo.finalPrice)){
            PriceInfo priceInfo = new PriceInfo(getStringRes(R.string
                    .order_price_final),
                    orderInfo.finalPrice,null);
            priceItems.add(new OrderPriceFinalItem(priceInfo,topMargin,topMargin));
        }
        return priceItems;
    }

    /**
     * Resolves strings through the wrapped fragment. This presenter is not itself a Fragment.
     */
    public String getStringRes(int resId){
        return getFragment().getString(resId);
    }

    public Resources getResourcesRes(){
        return getFragment().getResources();
    }

    /**
     * Builds a fresh adapter on every call. The confirm listener is set before attaching, because
     * the action holder reads it when clicked.
     */
    public void showOrder(OrderInfo orderInfo) {
        List<Binder> items = buildItems(orderInfo);
        adapter = new OrderItemAdapter(items);
        adapter.setListener(createItemClickListener());
        recyclerView.setAdapter(adapter);
    }

    private void loadOrder(final String orderId) {
        // The order is fetched through the callback inside the Callable. The continuation either
        // passes the task to handleError or shows the order.
        Task.callInBackground(new Callable<OrderInfo>() {
            @Override
            public OrderInfo call() throws Exception {
                return callback.fetchOrder(OrderConfirmFragment.this, orderId);
            }
        }).continueWith(new Continuation<OrderInfo, Void>() {
            @Override
            public Void then(Task<OrderInfo> task) throws Exception {
                // A fault covers any exception thrown by fetchOrder. The continuation runs on
                // UI_THREAD_EXECUTOR, so both handleError and showOrder touch views on the main
                // thread.
                if(task.isFaulted()){
                    handleError(task.getError());
                }
                else{
                    showOrder(task.getResult());
                }
                return null;
            }
        },Task.UI_THREAD_EXECUTOR, newTaskHandle());
    }

    private void pay(final PaymentMethodItem selectedPayment) {
        // Maps the row's method to PayManager's constant, for example Weixin to PAY_TYPE_WECHAT
        // (2). Any other method becomes 0, which PayManager's dispatch ignores.
        final int payType = selectedPayment.method == PayMethod.Weixin ? PayManager.PAY_TYPE_WECHAT : (selectedPayment.method == PayMethod.Alipay
                ? PayManager.PAY_TYPE_ALIPAY : 0);
        showLoading();
        Task.callInBackground(new Callable<PayInfo>() {
            @Override
            public PayInfo call() throws Exception {
                return callback.requestPayInfo(OrderConfirmFragment.this, orderId, payType);
            }
        }).continueWith(new Continuation<PayInfo, Object>() {
            @Override
            public Object then(Task<PayInfo> task) throws Exception {
                // Dismissed before checking the outcome, so the loading indicator from showLoading
                // is closed on both success and failure.
                dismiss();
                if(task.isFaulted()){
                    handleError(task.getError());
                }
                else{
                    PayInfo payInfo = task.getResult();
                    // A new PayManager is made for each attempt and bound to the host's activity.
                    // Its Handler is created here on the UI thread, so Alipay results are
                    // delivered to the main looper.
                    PayManager payManager = new PayManager(host.getBaseActivity());
                    // The outcome does not return here; it arrives later as a PayResultEvent on
                    // the bus.
                    payManager.pay(payInfo, payType);
                }
                return null;
            }
        },Task.UI_THREAD_EXECUTOR,newTaskHandle());
    }

    @NonNull
    private RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    }

    /**
     *  订单数据获取、支付信息请求及支付结果回调
     */
    public interface OrderPayCallback{

        /**
         * Called on a background thread from pay. A thrown exception faults the task and ends in
         * handleError.
         */
        PayInfo requestPayInfo(OrderConfirmFragment fragment,String orderId,int payType) throws Exception;
        /**
         * Called on a background thread from loadOrder, with the same error path through
         * handleError.
         */
        OrderInfo fetchOrder(OrderConfirmFragment fragment,String orderId) throws Exception;

        /**
         * This and the two methods below are called on the main thread from the bus subscriber,
         * once per matching event.
         */
        void onPaySuccess(OrderConfirmFragment fragment);

        void onPayError(OrderConfirmFragment fragment);

        void onPayCanceled(OrderConfirmFragment fragment);

    }

    private void unsubscribePayResult(){
        // Nothing to release before the first subscription.
        if(payResultObservable == null){
            return;
        }
        RxEventBus.getInstance().unsubscribe(PayResultEvent.class.getName(), payResultObservable);
    }

    private void subscribePayResult(){
        unsubscribePayResult();
        // Events are keyed by the class name on the bus. observeOn moves delivery to the main
        // thread so the callback methods may touch the UI.
        payResultObservable = RxEventBus.getInstance().observe(PayResultEvent.class.getName(),
                PayResultEvent.class
                );
        payResultObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                // Action1 is used raw, so the payload arrives as Object and must be cast.
                PayResultEvent event = (PayResultEvent) o;
                handlePayResult(event);
            }

            public void handlePayResult(PayResultEvent event) {
                // A status outside the three handled values calls no callback method.
                if (event.getStatus() == PayResultEvent.PayStatus.PAY_SUCCESS) {
                    callback.onPaySuccess(OrderConfirmFragment.this);
                } else if (event.getStatus() == PayResultEvent.PayStatus.PAY_ERROR) {
                    callback.onPayError(OrderConfirmFragment.this);
                } else if(event.getStatus() == PayResultEvent.PayStatus.PAY_CANCELED){
                    callback.onPayCanceled(OrderConfirmFragment.this);
                }
            }
        });

    }

    /**
     * Row for one payment method. checked is the only mutable state and is flipped by the click
     * handler. The one-argument constructor leaves it false.
     */
    public static class PaymentMethodItem implements Binder<PaymentViewHolder> {

        public boolean checked;
        public final PayMethod method;

        public PaymentMethodItem(PayMethod method,boolean checked) {
            this.checked = checked;
            this.method = method;
        }

        public PaymentMethodItem(PayMethod method) {
            this.method = method;
        }

        @Override
        public void bind(PaymentViewHolder holder, int position) {
            holder.bind(method, position);
            // Applied on every bind, so notifyDataSetChanged is enough to redraw the selection.
            holder.radioButton.setChecked(checked);
        }

        @Override
        public int getViewType() {
            return TYPE_PAYMENT_METHOD;
        }
    }

    /**
     * Plain text row shown in an OrderIdViewHolder. SimpleOrderConfirmFragment uses it for the
     * order id.
     */
    public static class OrderTextItem implements Binder<OrderIdViewHolder> {

        public final String text;

        public OrderTextItem(String text) {
            this.text = text;
        }

        @Override
        public void bind(OrderIdViewHolder holder, int position) {
            holder.bind(text, position);
        }

        @Override
        public int getViewType() {
            return TYPE_TEXT;
        }
    }

    public static class OrderSectionHeaderItem implements Binder<HeaderViewHolder> {

        private final String title;

        public OrderSectionHeaderItem(String title) {
            this.title = title;
        }

        @Override
        public void bind(HeaderViewHolder holder, int position) {
            holder.bind(title, position);
        }

        @Override
        public int getViewType() {
            return TYPE_SECTION_HEADER;
        }
    }

    /**
     * One row per ordered product, drawn by ProductViewHolder.
     */
    public static class OrderGoodsItem implements Binder<ProductViewHolder> {

        public final ProductItem goods;

        public OrderGoodsItem(ProductItem goods) {
            this.goods = goods;
        }

        @Override
        public void bind(ProductViewHolder holder, int position) {
            holder.bind(goods, position);
        }

        @Override
        public int getViewType() {
            return TYPE_GOODS;
        }
    }

    /**
     * A view holder rather than a Binder. The adapter creates it for TYPE_DETAIL_HEADER.
     */
    public static class OrderPriceDetailItem extends OrderInfoViewHolder {

        public OrderPriceDetailItem(Context context) {
            super(context);
        }
    }

    /**
     * Confirm button row. Its click is wired in OrderItemAdapter.onCreateViewHolder, not here.
     */
    public static class OrderActionItem implements Binder<SubmitButtonViewHolder> {

        public final String text;

        public OrderActionItem(String text) {
            this.text = text;
        }

        @Override
        public void bind(SubmitButtonViewHolder holder, int position) {
            // Binds with no data, then overrides the button text and clears the background.
            holder.bind(null, position);
            holder.buttonView.setText(text);
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public int getViewType() {
            return TYPE_ACTION;
        }
    }

    /**
     * Price row. visible toggles the split line, and the margins are written into the holder's
     * layout params on every bind, so a recycled holder takes this row's spacing.
     */
    public static class OrderPriceItem implements Binder<OrderInfoViewHolder> {

        private final PriceInfo item;
        private final boolean visible;
        private final int topMargin;
        private final int bottomMargin;

        public OrderPriceItem(PriceInfo item, boolean visible, int topMargin, int bottomMargin) {
            this.item = item;
            this.visible = visible;
            this.topMargin = topMargin;
            this.bottomMargin = bottomMargin;
        }

        /**
         * Three-argument form, which leaves the split line hidden.
         */
        public OrderPriceItem(PriceInfo item, int topMargin, int bottomMargin) {
            this.item = item;
            this.topMargin = topMargin;
            this.bottomMargin = bottomMargin;
            this.visible = false;
        }

        @Override
        public void bind(OrderInfoViewHolder holder, int position) {
            holder.bind(item, position);
            holder.splitView.setVisibility(visible ? View.VISIBLE : View.GONE);
            // The cast requires holder.layout to sit in a FrameLayout. Any other parent's params
            // throw ClassCastException.
            ViewGroup.MarginLayoutParams lp = (FrameLayout.LayoutParams) holder.layout.getLayoutParams();
            lp.topMargin = topMargin;
            lp.bottomMargin = bottomMargin;
        }

        @Override
        public int getViewType() {
            return TYPE_PRICE;
        }
    }

    public static class OrderDividerItem implements Binder<DividerViewHolder> {

        @Override
        public void bind(DividerViewHolder holder, int position) {
            holder.bind(null, position);
        }

        @Override
        public int getViewType() {
            return TYPE_DIVIDER;
        }
    }

    /**
     * Final-price row. It shares TYPE_PRICE and the holder class with OrderPriceItem, then
     * recolours the sub-value and value texts after the base bind.
     */
    public static class OrderPriceFinalItem extends OrderPriceItem{

        public OrderPriceFinalItem(PriceInfo item, boolean visible, int topMargin, int
                bottomMargin) {
            super(item, visible, topMargin, bottomMargin);
        }

        public OrderPriceFinalItem(PriceInfo item, int topMargin, int bottomMargin) {
            super(item, topMargin, bottomMargin);
        }

        @Override
        public void bind(OrderInfoViewHolder holder, int position) {
            super.bind(holder, position);
            holder.subValueView.setTextColor(holder.context.getResources().getColor(R.color
                    .color_8e8e93));
            holder.valueView.setTextColor(holder.context.getResources().getColor(R.color.color_ffa42f));
        }
    }

    /**
     * Adapter over a fixed list of Binders. Each item's getViewType serves as its view type.
     */
    public static class OrderItemAdapter extends RecyclerView.Adapter<BaseViewHolder2> {

        /**
         * Set by showOrder before the adapter is attached, and read only when the action button is
         * clicked.
         */
        private OnConfirmClickListener listener;
        private final List<Binder> items;

        public void setListener(OnConfirmClickListener listener) {
            this.listener = listener;
        }

        public OrderItemAdapter(List<Binder> items) {
            this.items = items;
        }

        @Override
        public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            // Each case must create the holder class that the matching Binder's bind expects,
            // because onBindViewHolder passes it on raw. A mismatch fails with ClassCastException.
            switch (viewType) {
                case TYPE_DIVIDER:
                    return new DividerViewHolder(context);
                case TYPE_SECTION_HEADER:
                    return new HeaderViewHolder(context);
                case TYPE_PRICE:
                    return new OrderInfoViewHolder(context);
                case TYPE_PAYMENT_METHOD:
                    return new PaymentViewHolder(context);
                case TYPE_ACTION:
                    return new SubmitButtonViewHolder(context, new ClickCallback<View, Void>() {
                        @Override
                        public Void onClick(View view) {
                            // The listener is read at click time, not at creation, so a later
                            // setListener still takes effect.
                            listener.onConfirm(OrderItemAdapter.this);
                            return null;
                        }
                    });
                case TYPE_DETAIL_HEADER:
                    return new OrderPriceDetailItem(context);
                case TYPE_GOODS:
                    return new ProductViewHolder(context);
                case TYPE_TEXT:
                    return new OrderIdViewHolder(context);
                default:
                    throw new IllegalArgumentException("unknown type " + viewType);
            }
        }

        @Override
        public void onBindViewHolder(BaseViewHolder2 holder, int position) {
            items.get(position).bind(holder, position);
        }

        @Override
        public int getItemViewType(int position) {
            // View types come straight from the Binders. For example, PaymentMethodItem gives
            // TYPE_PAYMENT_METHOD (4), which creates a PaymentViewHolder.
            return items.get(position).getViewType();
        }

        @Override
        public int getItemCount() {
            // A null list counts as an empty adapter.
            return items == null ? 0 : items.size();
        }

        /**
         * The row click handler uses this to find which Binder was tapped.
         */
        public Binder getItem(int position) {
            return items.get(position);
        }

        public interface OnConfirmClickListener {

            void onConfirm(OrderItemAdapter adapter);
        }
    }
}
