package com.baidu.shucheng91.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One way to pay offered when a purchase fails for want of money: its picture, its text, the
 * recharge page it links to, whether it was the last way used, and its action type.
 */
public class PayItem implements Parcelable {
    public static final Parcelable.Creator CREATOR = new PayItemCreator();

    private final String imgUrl;
    private final String title;
    private final String actionUrl;
    private final boolean lastPay;
    private final int actType;

    public PayItem(String imgUrl, String title, String actionUrl, boolean lastPay, int actType) {
        this.imgUrl = imgUrl;
        this.title = title;
        this.actionUrl = actionUrl;
        this.lastPay = lastPay;
        this.actType = actType;
    }

    /**
     * Reads in the exact order writeToParcel writes; changing one order without the other mixes up
     * the fields.
     */
    PayItem(Parcel in) {
        imgUrl = in.readString();
        title = in.readString();
        actionUrl = in.readString();
        // Any nonzero int reads as true, and writeToParcel writes only 1 or 0.
        lastPay = in.readInt() != 0;
        actType = in.readInt();
    }

    /** The recharge page of this way to pay. */
    public String getId() {
        return actionUrl;
    }

    /** The recharge page of this way to pay (the same link as getId). */
    public String getAmount() {
        return actionUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(imgUrl);
        out.writeString(title);
        out.writeString(actionUrl);
        // The boolean travels as an int because this form writes it through writeInt; keep it
        // paired with the readInt above.
        out.writeInt(lastPay ? 1 : 0);
        out.writeInt(actType);
    }
}
