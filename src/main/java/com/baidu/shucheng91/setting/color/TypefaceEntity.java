/*
 * Describes one downloadable font as a SuperPaymentEntity. The inherited payment accessors are
 * overridden to store font fields: for example, the goods description is the font name, and the
 * count is the status value that TypefaceViewBinder branches on. Entities travel through Parcels
 * with a fixed field order. Equality and hashing use only id, version, name, typeId and label.
 */
package com.baidu.shucheng91.setting.color;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.shucheng91.payment.SuperPaymentEntity;

public class TypefaceEntity extends SuperPaymentEntity {
    private String id;
    private String label;
    private String version;
    private String name;
    private String sampleText;
    private String price;
    private String url;
	/**
	 * Parcelable requires this static CREATOR; it rebuilds entities through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<TypefaceEntity> CREATOR = new TypefaceEntityCreator();
    private String extra;
    private int typeId;
    private int state;
    private int type;
    private int sortOrder;
    private String fileName;
    private int flags;
    private int progress;
    
    /**
     * -1 is the initial install state; TypefaceViewBinder shows download progress for any value
     * other than -1 and 2.
     */
    private int installState = -1;
    private String fontFile;
    private String ttfPath;
    private String previewPath;
    private String coverPath;
    private String extraInfo;

	/**
	 * Set only through setTradeState and not written to the parcel, so an unparceled copy starts
	 * at -1 again.
	 */
	private int downloadSize = -1;
 

    public TypefaceEntity() {
    	super();
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    public TypefaceEntity(Parcel in) {
    	super();
        // Reads fields in the same order that writeToParcel writes them.
        readFromParcel(in);
    }

    // 支付接口
    @Override
    public String getProductId() {
        return this.id;
    }

    @Override
    public void setProductId(String orderId) {
        // The product id is the font id, one of the fields that define equality.
        this.id = orderId;
    }

    @Override
    public void setPayOrderId(String orderNo) {
        // The pay order number is stored in label, which has no getter here but is parceled and
        // takes part in equals and hashCode.
        this.label = orderNo;
    }

    @Override
    public String getOrderNo() {
        // Always null; the value given to setPayOrderId is not returned here.
        return null;
    }

    @Override
    public String getGoodsName() {
        return this.version;
    }

    @Override
    public void setGoodsName(String goodsName) {
        this.version = goodsName;
    }

    @Override
    public String getGoodsDesc() {
        // The goods description holds the font name. It is displayed, compared with the current
        // font setting, and used to load the typeface and to name the preview image.
        return this.name;
    }

    @Override
    public void setGoodsDesc(String goodsDesc) {
        this.name = goodsDesc;
    }

    public String getSampleText() {
		return sampleText;
	}

	public void setSampleText(String sampleText) {
		this.sampleText = sampleText;
	}

	@Override
	public String getGoodsPrice() {
        return this.price;
    }
	
    @Override
    public void setGoodsPrice(String goodsPrice) {
        this.price = goodsPrice;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getPayChannel() {
        return fileName;
    }

    @Override
    public void setPayChannel(String payChannel) {
        this.fileName = payChannel;
    }

    @Override
    public String getNotifyUrl() {
        return extra;
    }

    @Override
    public void setNotifyUrl(String notifyUrl) {
        this.extra = notifyUrl;
    }

    @Override
    public int getPayWay() {
        return typeId;
    }

    @Override
    public void setPayWay(int payWay) {
        this.typeId = payWay;
    }

    @Override
    public int getCount() {
        // Returns state; TypefaceViewBinder treats the value 1 and the bit value 4 as selecting
        // different row layouts.
        return state;
    }

    @Override
    public void setCount(int count) {
        this.state = count;
    }
    
    public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
		
	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	
	@Override
	public int getRetryCount() {
        // Returns flags, which only readFromParcel assigns.
        return flags;
    }
	
	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	
	public int getInstallState() {
		return installState;
	}

	public void setInstallState(int installState) {
		this.installState = installState;
	}
	
	@Override
	public String getSubject() {
		return this.fontFile;
	}
	
	@Override
	public void setSubject(String subject) {
		this.fontFile = subject;
	}
	
	@Override
	public String getRemark() {
		return this.ttfPath;
	}
	
	@Override
	public void setRemark(String remark) {
		this.ttfPath = remark;
	}
	
	@Override
	public String getAttach() {
		return this.previewPath;
	}
	
	@Override
	public void setAttach(String attach) {
		this.previewPath = attach;
	}
	
	@Override
	public String getCallbackInfo() {
		return this.coverPath;
	}
	
	@Override
	public void setCallbackInfo(String callbackInfo) {
		this.coverPath = callbackInfo;
	}
	
	@Override
	public int hashCode() {
		// Combines the same five fields that equals compares, so equal entities hash equally; with
		// all strings null and typeId 0, the result is 31 to the fifth power, 28629151.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + ((version == null) ? 0 : version.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());		
		result = prime * result + typeId;
		result = prime * result + ((label == null) ? 0 : label.hashCode());
		
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Requires exactly the same class, so an instance of a subclass never equals a
		// TypefaceEntity; each string field is compared null-safely.
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false;
		} else if (getClass() != obj.getClass()) {
			return false;
		}
		
		TypefaceEntity other = (TypefaceEntity) obj;
		if (null == id) {
			if (null != other.id) {
				return false;
			}
		} else if (!id.equals(other.id)) {
			return false;
		}
		
		if (null == version) {
			if (null != other.version) {
				return false;
			}
		} else if (!version.equals(other.version)) {
			return false;
		}
		
		if (null == name) {
			if (null != other.name) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		
		if (typeId != other.typeId) {
			return false;
		}
		
		if (null == label) {
			if (null != other.label) {
				return false;
			}
		} else if (!label.equals(other.label)) {
			return false;
		}
		return true;
	}

    public void readFromParcel(Parcel in) {
        // The read order must match writeToParcel field for field: nine strings, seven ints, then
        // five strings; any mismatch shifts every later value.
        id = in.readString();
        label = in.readString();
        version = in.readString();
        name = in.readString();
        sampleText = in.readString();
        price = in.readString();
        url = in.readString();
        fileName = in.readString();
        extra = in.readString();
        typeId = in.readInt();
        state = in.readInt();
        type = in.readInt();
        sortOrder = in.readInt();
        flags = in.readInt();
        progress = in.readInt();
        installState = in.readInt();
        fontFile = in.readString();
        ttfPath = in.readString();
        previewPath = in.readString();
        coverPath = in.readString();
        extraInfo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(label);
        dest.writeString(version);
        dest.writeString(name);
        dest.writeString(sampleText);
        dest.writeString(price);
        dest.writeString(url);
        dest.writeString(fileName);
        dest.writeString(extra);
        dest.writeInt(typeId);
        dest.writeInt(state);
        dest.writeInt(type);
        dest.writeInt(sortOrder);
        // this.flags is needed because the parameter flags shadows the field.
        dest.writeInt(this.flags);
        dest.writeInt(progress);
        dest.writeInt(installState);
        dest.writeString(fontFile);
        dest.writeString(ttfPath);
        dest.writeString(previewPath);
        dest.writeString(coverPath);
        dest.writeString(extraInfo);
    }

    @Override
    public void setTradeState(int value) {
        // The trade state value is kept as downloadSize.
        downloadSize = value;
    }

    @Override
    public String getPayUrl() {
        // The pay URL is the extraInfo string.
        return extraInfo;
    }
    
}
