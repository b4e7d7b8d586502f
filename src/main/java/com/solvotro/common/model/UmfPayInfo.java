/*
 * Parcelable holder for five payment strings (merId, merCustId, tradeNo, amount, sign), so the set
 * can be passed between Android components. writeToParcel and the Parcel constructor must write
 * and read the fields in the same order. CREATOR is what Android calls to rebuild an instance or
 * an array.
 */
package com.solvotro.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UmfPayInfo implements Parcelable{
    /**
     * Parcelable requires a static field with this name; createFromParcel hands off to the
     * protected Parcel constructor.
     */
    public static final Creator<UmfPayInfo> CREATOR = new Creator<UmfPayInfo>() {
        @Override
        public UmfPayInfo createFromParcel(Parcel in) {
            return new UmfPayInfo(in);
        }

        @Override
        public UmfPayInfo[] newArray(int size) {
            return new UmfPayInfo[size];
        }
    };

    /**
     * Starts every field as an empty string, so getters return "" rather than null until a value
     * is set.
     */
    public UmfPayInfo() {
        this.merId = "";
        this.merCustId = "";
        this.tradeNo = "";
        this.amount = "";
        this.sign = "";
    }

    /**
     * merId
     * 商户ID
     */
    private String merId;
    /**
     * merCustId
     * 用户ID
     */
    private String merCustId;
    /**
     * tradeNo
     * 商户订单号
     */
    private String tradeNo;
    /**
     * amount
     * 商户订单金额
     */
    private String amount;
    /**
     * sign
     * 签名
     */
    private String sign;

    public String getAmount() {
        return amount;
    }

    public String getMerCustId() {
        return merCustId;
    }

    public String getMerId() {
        return merId;
    }

    public String getSign() {
        return sign;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setMerCustId(String merCustId) {
        this.merCustId = merCustId;
    }

    public void setMerId(String merId) {
        this.merId = merId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is merId, merCustId, tradeNo, amount, sign. Adding or moving a field
        // means changing the Parcel constructor the same way, or values land in the wrong fields.
        dest.writeString(merId);
        dest.writeString(merCustId);
        dest.writeString(tradeNo);
        dest.writeString(amount);
        dest.writeString(sign);
    }

    public UmfPayInfo(String merId, String merCustId, String tradeNo, String amount, String sign) {
        this.merId = merId;
        this.merCustId = merCustId;
        this.tradeNo = tradeNo;
        this.amount = amount;
        this.sign = sign;
    }

    protected UmfPayInfo(Parcel in) {
        this.merId = in.readString();
        this.merCustId = in.readString();
        this.tradeNo = in.readString();
        this.amount = in.readString();
        this.sign = in.readString();
    }
}
