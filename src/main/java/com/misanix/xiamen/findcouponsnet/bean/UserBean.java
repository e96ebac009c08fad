/*
 * Holds one user's profile, membership, referral links, commission rates, money totals and team
 * counts as a plain data object filled through setters. Most getters return the stored value
 * unchanged. balanceMoney, totalMoney and estimateProfit are the exception: they are stored raw
 * and divided by 100 on read, so the setters and getters of those three use different scales.
 * Boxed Long fields read null until set, while primitive fields read 0, 0.0 or false. toString
 * lists the raw stored values and leaves out the last four fields.
 */
package com.misanix.xiamen.findcouponsnet.bean;

import java.io.Serializable;

/**
 * Every field is a primitive, a Long or a String, so default Java serialization writes the whole
 * object; the serialized money fields keep their raw, undivided values.
 */
public class UserBean implements Serializable {
    /**
     * This is a primitive long, so an id that was never set reads 0 rather than null, unlike
     * agentTeamId, parentId, masterId and folkMasterId, which are boxed.
     */
    private long id;
    /**
     * 代理团队ID
     */
    private Long agentTeamId;
    /**
     * 会员名称
     */
    private String vipName;
    /**
     * 会员类型：0：普通会员、 1：代理 、2：推荐师、3：高级推荐师
     */
    private int vipType;
    /**
     * 会员申请时间
     */
    private Long vipApplyTime;
    /**
     * 会员开始时间
     */
    private Long vipStartTime;
    /**
     * 会员有效期天数
     */
    private int vipValidDays;
    /**
     * 会员到期时间，返回格式：yyyy-MM-dd，例如1970-01-01 当vipType值为0时不返回
     */
    private String vipEndTimeStr;
    /**
     * 会员权益描述
     */
    private String vipDescription;

    /**
     * 用户账号唯一标识
     */
    private String account;
    /**
     * 手机号
     */
    private String phoneNumber;
    /**
     * 同步淘宝 PID
     */
    private String PID;
    /**
     * 同步淘宝 memberId
     */
    private String memberId;
    /**
     * 同步淘宝从哪里上传的
     */
    private String source;
    /**
     * 授权token
     */
    private String accessToken;
    /**
     * 上级ID
     */
    private Long parentId;
    /**
     * 总代ID
     */
    private Long masterId;
    /**
     * 大代ID
     */
    private Long folkMasterId;

    /**
     * 自推佣金比例:0.98->98折
     */
    private double profitToSelfRate;
    /**
     * 推荐联盟收益分配比例:0.98->98折
     */
    private double profitToMasterRate;
    /**
     * 代理联盟收益分配比例:0.98->98折
     */
    private double profitToFolkMasterRate;

    /**
     * 可提现余额
     */
    private double balanceMoney;
    /**
     * 累积收益
     */
    private double totalMoney;
    /**
     * 消费会员数量
     */
    private int consumerNumber;
    /**
     * 一级团队成员+获佣节点总数
     */
    private int firstGradeNumber;
    /**
     * 二级团队成员+获佣节点总数
     */
    private int secondGradeNumber;
    /**
     * 跨级邀请数量
     */
    private int diffTeamNumber;
    /**
     * 一级会员佣金总数
     */
    private double firstGradeTotalMoney;
    /**
     * 二级会员佣金总数
     */
    private double secondGradeTotalMoney;
    /**
     * 用户姓名
     */
    private String name;
    /**
     * 支付宝账号
     */
    private String zfbAccount;
    /**
     * 最后一次登录时间
     */
    private Long lastLoginTime;
    /**
     * 最后一次登录IP
     */
    private String lastLoginIp;
    /**
     * 邀请码
     */
    private String invitationCode;
    /**
     * 分享短链接
     */
    private String shortUrl;

    /**
     * 直接节点，呈现为区间，即一级节点
     */
    private int immediateNum;
    /**
     * 第2-4级节点
     */
    private int lowerLevelNum;

    /**
     * 我的预估收益
     */
    private int estimateProfit;
    /**
     * 团队数量
     */
    private int teamNum;
    /**
     * 是否开通了淘宝,默认false
     */
    private boolean isOpenTB;
    /**
     * 连续签到天数
     */
    private int signDays;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Long getAgentTeamId() {
        return agentTeamId;
    }

    public void setAgentTeamId(Long agentTeamId) {
        this.agentTeamId = agentTeamId;
    }

    public String getVipName() {
        return vipName;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    /**
     * Takes any int; the 0 to 3 range in the field comment is not enforced here.
     */
    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    /**
     * These are boxed Longs, so an unset time reads null; no unit conversion is applied.
     */
    public Long getVipApplyTime() {
        return vipApplyTime;
    }

    public void setVipApplyTime(Long vipApplyTime) {
        this.vipApplyTime = vipApplyTime;
    }

    public Long getVipStartTime() {
        return vipStartTime;
    }

    public void setVipStartTime(Long vipStartTime) {
        this.vipStartTime = vipStartTime;
    }

    /**
     * The valid-day count is stored independently of vipStartTime and vipEndTimeStr. Nothing here
     * derives one from the others, so all three must be set together for them to agree.
     */
    public int getVipValidDays() {
        return vipValidDays;
    }

    public void setVipValidDays(int vipValidDays) {
        this.vipValidDays = vipValidDays;
    }

    /**
     * No parsing is done, so a missing value stays null and callers must check for it before
     * formatting.
     */
    public String getVipEndTimeStr() {
        return vipEndTimeStr;
    }

    public void setVipEndTimeStr(String vipEndTimeStr) {
        this.vipEndTimeStr = vipEndTimeStr;
    }

    public String getVipDescription() {
        return vipDescription;
    }

    public void setVipDescription(String vipDescription) {
        this.vipDescription = vipDescription;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Because the accessor names are all capitals after get and set, JavaBeans naming derives the
     * property name "PID" unchanged rather than lower-casing it.
     */
    public String getPID() {
        return PID;
    }

    public void setPID(String PID) {
        this.PID = PID;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Returns null when no parent is set; callers that unbox this into a long must check first.
     */
    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Long getMasterId() {
        return masterId;
    }

    public void setMasterId(Long masterId) {
        this.masterId = masterId;
    }

    public Long getFolkMasterId() {
        return folkMasterId;
    }

    public void setFolkMasterId(Long folkMasterId) {
        this.folkMasterId = folkMasterId;
    }

    /**
     * The rates are returned as stored with no scaling, unlike the money getters below, so 0.98
     * comes back as 0.98.
     */
    public double getProfitToSelfRate() {
        return profitToSelfRate;
    }

    public void setProfitToSelfRate(double profitToSelfRate) {
        this.profitToSelfRate = profitToSelfRate;
    }

    public double getProfitToMasterRate() {
        return profitToMasterRate;
    }

    public void setProfitToMasterRate(double profitToMasterRate) {
        this.profitToMasterRate = profitToMasterRate;
    }

    public double getProfitToFolkMasterRate() {
        return profitToFolkMasterRate;
    }

    public void setProfitToFolkMasterRate(double profitToFolkMasterRate) {
        this.profitToFolkMasterRate = profitToFolkMasterRate;
    }

    /**
     * Divides the stored double by 100 on read, so a stored 1234.0 comes back as 12.34. Because
     * the field is a double, the result keeps its fraction.
     */
    public double getBalanceMoney() {
        return balanceMoney / 100;
    }

    /**
     * Stores the raw value without dividing, so passing a getBalanceMoney result back in scales it
     * a second time: 1234 reads as 12.34, and setting 12.34 makes it read back as 0.1234.
     */
    public void setBalanceMoney(double balanceMoney) {
        this.balanceMoney = balanceMoney;
    }

    /**
     * Uses the same scaling as getBalanceMoney, so a stored 50000.0 reads as 500.0.
     */
    public double getTotalMoney() {
        return totalMoney / 100;
    }

    /**
     * Takes the raw value. Because it pairs with a divide-by-100 getter, a read-then-set round
     * trip shrinks the value just as it does with balanceMoney.
     */
    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public int getConsumerNumber() {
        return consumerNumber;
    }

    public void setConsumerNumber(int consumerNumber) {
        this.consumerNumber = consumerNumber;
    }

    /**
     * The grade counts are independent of immediateNum and lowerLevelNum; nothing here keeps the
     * two pairs in step.
     */
    public int getFirstGradeNumber() {
        return firstGradeNumber;
    }

    public void setFirstGradeNumber(int firstGradeNumber) {
        this.firstGradeNumber = firstGradeNumber;
    }

    public int getSecondGradeNumber() {
        return secondGradeNumber;
    }

    public void setSecondGradeNumber(int secondGradeNumber) {
        this.secondGradeNumber = secondGradeNumber;
    }

    public int getDiffTeamNumber() {
        return diffTeamNumber;
    }

    public void setDiffTeamNumber(int diffTeamNumber) {
        this.diffTeamNumber = diffTeamNumber;
    }

    /**
     * Unlike balanceMoney and totalMoney, this total and secondGradeTotalMoney come back exactly
     * as stored, with no division by 100.
     */
    public double getFirstGradeTotalMoney() {
        return firstGradeTotalMoney;
    }

    public void setFirstGradeTotalMoney(double firstGradeTotalMoney) {
        this.firstGradeTotalMoney = firstGradeTotalMoney;
    }

    /**
     * Returned unscaled, like getFirstGradeTotalMoney.
     */
    public double getSecondGradeTotalMoney() {
        return secondGradeTotalMoney;
    }

    public void setSecondGradeTotalMoney(double secondGradeTotalMoney) {
        this.secondGradeTotalMoney = secondGradeTotalMoney;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZfbAccount() {
        return zfbAccount;
    }

    public void setZfbAccount(String zfbAccount) {
        this.zfbAccount = zfbAccount;
    }

    public Long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(Long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getLastLoginIp() {
        return lastLoginIp;
    }

    public void setLastLoginIp(String lastLoginIp) {
        this.lastLoginIp = lastLoginIp;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    public int getImmediateNum() {
        return immediateNum;
    }

    public void setImmediateNum(int immediateNum) {
        this.immediateNum = immediateNum;
    }

    public int getLowerLevelNum() {
        return lowerLevelNum;
    }

    public void setLowerLevelNum(int lowerLevelNum) {
        this.lowerLevelNum = lowerLevelNum;
    }

    /**
     * Divides by 100.0 rather than 100 so the int field is promoted to double before the division:
     * a stored 1999 reads 19.99, while integer division would give 19. The getter returns double
     * but the setter takes int, so the property has different types for reading and writing.
     */
    public double getEstimateProfit() {
        return estimateProfit / 100.0;
    }

    /**
     * Takes the raw int, so a fractional amount cannot be stored; 19.99 must be passed as 1999.
     */
    public void setEstimateProfit(int estimateProfit) {
        this.estimateProfit = estimateProfit;
    }

    /**
     * Stored on its own; it is not computed from the grade or level counts above.
     */
    public int getTeamNum() {
        return teamNum;
    }

    public void setTeamNum(int teamNum) {
        this.teamNum = teamNum;
    }

    /**
     * The field is isOpenTB but the accessors are isOpenTB and setOpenTB, so JavaBeans naming
     * exposes the property as openTB.
     */
    public boolean isOpenTB() {
        return isOpenTB;
    }

    public void setOpenTB(boolean openTB) {
        isOpenTB = openTB;
    }

    public int getSignDays() {
        return signDays;
    }

    public void setSignDays(int signDays) {
        this.signDays = signDays;
    }

    /**
     * Builds the text from the fields directly, not through the getters, so balanceMoney and
     * totalMoney appear unscaled: a stored 1234.0 prints as 1234.0, not 12.34. estimateProfit,
     * teamNum, isOpenTB and signDays are not printed.
     */
    @Override
    public String toString() {
        return "UserBean{" +
                "id=" + id +
                ", agentTeamId=" + agentTeamId +
                ", vipName='" + vipName + '\'' +
                ", vipType=" + vipType +
                ", vipApplyTime=" + vipApplyTime +
                ", vipStartTime=" + vipStartTime +
                ", vipValidDays=" + vipValidDays +
                ", vipEndTimeStr='" + vipEndTimeStr + '\'' +
                ", vipDescription='" + vipDescription + '\'' +
                ", account='" + account + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", PID='" + PID + '\'' +
                ", memberId='" + memberId + '\'' +
                ", source='" + source + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", parentId=" + parentId +
                ", masterId=" + masterId +
                ", folkMasterId=" + folkMasterId +
                ", profitToSelfRate=" + profitToSelfRate +
                ", profitToMasterRate=" + profitToMasterRate +
                ", profitToFolkMasterRate=" + profitToFolkMasterRate +
                ", balanceMoney=" + balanceMoney +
                ", totalMoney=" + totalMoney +
                ", consumerNumber=" + consumerNumber +
                ", firstGradeNumber=" + firstGradeNumber +
                ", secondGradeNumber=" + secondGradeNumber +
                ", diffTeamNumber=" + diffTeamNumber +
                ", firstGradeTotalMoney=" + firstGradeTotalMoney +
                ", secondGradeTotalMoney=" + secondGradeTotalMoney +
                ", name='" + name + '\'' +
                ", zfbAccount='" + zfbAccount + '\'' +
                ", lastLoginTime=" + lastLoginTime +
                ", lastLoginIp='" + lastLoginIp + '\'' +
                ", invitationCode='" + invitationCode + '\'' +
                ", shortUrl='" + shortUrl + '\'' +
                ", immediateNum=" + immediateNum +
                ", lowerLevelNum=" + lowerLevelNum +
                '}';
    }
}
