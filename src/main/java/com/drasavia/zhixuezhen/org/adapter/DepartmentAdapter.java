/*
 * Feeds a RecyclerView with department rows wrapped in CNPinyin entries, and also serves as the
 * StickyHeaderAdapter that supplies group headers. setDepartments stores the list and refreshes
 * the view. onCreateViewHolder and onBindViewHolder build the rows, while a header decoration
 * calls getHeaderId, onCreateHeaderViewHolder and onBindHeaderViewHolder to title each group with
 * its first character. Rows sharing a getFirstChar value share a header, so those entries must sit
 * next to each other for one header per group. Row taps go to the optional
 * DepartmentItemClickListener together with the bound position.
 */
package com.drasavia.zhixuezhen.org.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.model.CNPinyin;
import com.drasavia.zhixuezhen.org.model.JLBDepartmentBean;

import java.util.ArrayList;
import java.util.List;

public class DepartmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderAdapter<RecyclerView.ViewHolder> {

    /**
     * Null until setDepartments runs. getItemCount and getHeaderId treat null as an empty list,
     * but the bind methods do not check it.
     */
    private List<CNPinyin<JLBDepartmentBean>> departments;
    private Context context;
    /**
     * Optional, and a null listener makes row taps do nothing. It is read at tap time, so it may
     * be set after rows are bound.
     */
    public DepartmentItemClickListener itemClickListener;

    public interface DepartmentItemClickListener{
        void onItemClick(DepartmentAdapter adapter,View view , int position);

    }

    public void setOnItemClickListener(DepartmentItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public DepartmentAdapter(Context context) {
        this.context = context;
    }

    /**
     * Null becomes a fresh empty list, while a non-null list is kept as the same reference.
     * notifyDataSetChanged then redraws every row and header.
     */
    public void setDepartments(@Nullable List<CNPinyin<JLBDepartmentBean>> depts){
        departments=depts==null?new ArrayList<CNPinyin<JLBDepartmentBean>>():depts;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createTitleViewHolder(parent);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because header holders always come from createTitleViewHolder.
        bindTitleViewHolder((TitleViewHolder) holder, position);
    }

    public TitleViewHolder createTitleViewHolder(ViewGroup parent) {
        // Inflating against parent without attaching gives the view layout params, which
        // StickyHeaderDecoration reads when it measures the header.
        View view=LayoutInflater.from(context).inflate(R.layout.item_department_title_list,parent,false);
        return new TitleViewHolder(view);
    }

    public void bindTitleViewHolder(TitleViewHolder vh, int position) {
        // Shows the grouping character of the item at position, the same value getHeaderId uses,
        // so the title matches the group it heads.
        vh.titleText.setText(String.valueOf(departments.get(position).getFirstChar()));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same department layout.
        return createDepartmentViewHolder(parent,viewType);
    }

    @NonNull
    public  DepartmentViewHolder createDepartmentViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.item_department_list,parent,false);
        return new DepartmentViewHolder(view);
    }

    @Override
    public long getHeaderId(int position) {
        if(departments==null)
            return 0;
        // The first-character value doubles as the header id. StickyHeaderDecoration starts a new
        // group, and draws a header, only where this id differs from the previous position's id.
        return departments.get(position).getFirstChar();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates DepartmentViewHolder.
        bindDepartmentViewHolder((DepartmentAdapter.DepartmentViewHolder) holder, position);
    }

    public void bindDepartmentViewHolder( @NonNull final DepartmentViewHolder vh, final int position) {
        final JLBDepartmentBean bean=departments.get(position).data;
        // Formats the node name into a string resource. The result is used only when the name is
        // non-empty; otherwise the label is set to empty text so a recycled row shows nothing
        // stale.
        String shortNode=String.format(context.getString(R.string.str_department_node),bean.getNodeName());
        vh.nodeNameText.setText(TextUtils.isEmpty(bean.getNodeName())?"":shortNode);
        vh.contentText.setText(bean.getDeptName());
        vh.checkBox.setChecked(bean.isChecded());
        // A new listener per bind captures this bind's position. It forwards the adapter, the row
        // view and that position.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener!=null){
                    itemClickListener.onItemClick(DepartmentAdapter.this,vh.itemView,position);
                }
            }
        });
        // The text color follows the same isChecded flag as the checkbox. Both branches set a
        // color, so a recycled row never keeps the previous row's color.
        if(bean.isChecded()) {
            vh.contentText.setTextColor(ContextCompat.getColor(context, R.color.color_FFA42F));
        }else{
            vh.contentText.setTextColor(ContextCompat.getColor(context, R.color.color_787878));
        }
    }

    @Override
    public int getItemCount() {
        return departments==null?0:departments.size();
    }

    /**
     * Returns the list the adapter renders, not a copy. Changes to it need a notify call before
     * they show.
     */
    @NonNull
    public List<CNPinyin<JLBDepartmentBean>> getDepartments() {
        return departments;
    }

    public class DepartmentViewHolder extends RecyclerView.ViewHolder{

        CheckBox checkBox;
        ImageButton nextButton;
        TextView nodeNameText,contentText;

        public DepartmentViewHolder(View itemView) {
            super(itemView);
            checkBox=(CheckBox)itemView.findViewById(R.id.check_box);
            nextButton=(ImageButton) itemView.findViewById(R.id.bt_next);
            nodeNameText=(TextView)itemView.findViewById(R.id.tv_node_name);
            contentText=(TextView)itemView.findViewById(R.id.tv_content);
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
