/*
 * Mutable order record whose private fields are read and written only through their getters and
 * setters. It implements Serializable without a serialVersionUID, so the runtime derives one from
 * the class shape; adding, removing or retyping a field stops earlier serialized instances from
 * being read. Order status and team status each come as display text plus a separate number, and
 * nothing keeps each pair consistent.
 */
package com.drasavia.zhixuezhen.org.model.org;

import java.io.Serializable;
import java.util.List;

public class OrderPageList implements Serializable {
    /**
     * 订单和vip类型
     */
    private int orderType;
    /**
     * 机构名
     */
    private String orgName;
    /**
     * 产品名称
     */
    private String productName;
    /**
     * 团队id
     **/
    private String teamId;

    /**
     * 团队状态 中文
     */
    private String teamState;

    /**
     * 团队状态 状态数值
     */

    private int intTeamState;

    /*订单状态  中文字*/

    private String orderState;

    /**
     * 是否加急完成，0未加急 1加急
     */
    private int hadExpediting;

    /**
     * 学生姓名
     **/
    private String caseName;
    /**
     * 订单价格
     **/
    private String originalCost;
    /**
     * 实际价格
     **/
    private String finalCost;
    /**
     * Age is held as a plain int with no range check and is 0 until set.
     */
    private int caseAge;
    /**
     * 手机
     **/
    private String casePhone;
    /**
     * 项目码
     */
    private String activeCode;
    /**
     * 下单时间
     **/
    private int createTime;
    /**
     * 订单编号
     **/
    private String orderNum;

    /**
     * 产品图标
     **/
    private String productLogo;

    /**
     * Serializing an instance whose list holds elements requires those elements to be serializable
     * too, otherwise writeObject throws NotSerializableException.
     */
    private List<KeyValueBean> extraInfo;



    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getIntTeamState() {
        return intTeamState;
    }

    /**
     * Sets only the numeric team state; the teamState text is left as it was.
     */
    public void setIntTeamState(int intTeamState) {
        this.intTeamState = intTeamState;
    }

    /**
     * Backed by intOrderState, which is declared further down but is an ordinary instance field
     * like the others.
     */
    public int getIntOrderState() {
        return intOrderState;
    }

    /**
     * Changes only the number; the orderState text is not updated to match.
     */
    public void setIntOrderState(int intOrderState) {
        this.intOrderState = intOrderState;
    }

    /**
     * 订单状态
     */
    private int intOrderState;

    /**
     * Returns the stored list reference itself, or null when it was never set.
     */
    public List<KeyValueBean> getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(List<KeyValueBean> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getActiveCode() {
        return activeCode;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCaseName() {
        return caseName;
    }

    public void setCaseName(String caseName) {
        this.caseName = caseName;
    }

    public int getCaseAge() {
        return caseAge;
    }

    public void setCaseAge(int caseAge) {
        this.caseAge = caseAge;
    }

    public String getCasePhone() {
        return casePhone;
    }

    public void setCasePhone(String casePhone) {
        this.casePhone = casePhone;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamState() {
        return teamState;
    }

    public void setTeamState(String teamState) {
        this.teamState = teamState;
    }

    /**
     * Prices are kept as strings, so any comparison or arithmetic needs the caller to parse them;
     * originalCost and finalCost are set independently.
     */
    public String getOriginalCost() {
        return originalCost;
    }

    public void setOriginalCost(String originalCost) {
        this.originalCost = originalCost;
    }

    public String getFinalCost() {
        return finalCost;
    }

    public void setFinalCost(String finalCost) {
        this.finalCost = finalCost;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public String getProductLogo() {
        return productLogo;
    }

    public void setProductLogo(String productLogo) {
        this.productLogo = productLogo;
    }

    public int getHadExpediting() {
        return hadExpediting;
    }

    /**
     * Its field comment gives meaning only to 0 and 1, but any int is stored unchanged.
     */
    public void setHadExpediting(int hadExpediting) {
        this.hadExpediting = hadExpediting;
    }


}
