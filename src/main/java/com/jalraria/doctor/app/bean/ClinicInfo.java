/*
 * Holds a clinic's settings and the logged-in doctor's details as a serializable bean of getters
 * and setters. Many string getters replace a null field with "" and store it, so later reads and
 * serialization see the empty string. On top of storage it derives values: product-version checks
 * against the PRODUCT_* codes, opening hours as minutes of the day, a slot length from timeuom,
 * and a comma-joined id list. isUseprice also reads the static ApiInterface.IS_Malong flag and the
 * clinic returned by UserSession.getCurrentClinic().
 */
package com.jalraria.doctor.app.bean;

import android.text.TextUtils;

import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.dao.UserSession;

import java.io.Serializable;

public class ClinicInfo implements Serializable {
	/**
	 * A fixed serialVersionUID lets Java serialization read stored instances after fields are
	 * added or removed: unknown fields are dropped and missing ones keep their defaults.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Product codes compared with productversion by the is*Version methods. 0 is also the int
	 * default, so an instance whose version was never set counts as the PC standard version.
	 */
	public static final int PRODUCT_PC_STANDER_VERSION = 0;
	public static final int PRODUCT_PROFESSION_VERSION = 1;
	public static final int PRODUCT_SIMPLE_VERSION = 2;
	public static final int PRODUCT_FLAGE_VERSION = 3;
    public static final int PRODUCT_WEB_STANDER_VERSION = 4;

	/**
	 * Semicolon-separated list of seven patient kinds. The patientkindlist field does not default
	 * to it.
	 */
	public static final String PATIENTKINDLIST = "治疗;修复;种植;正畸;检查;洗牙;其他";

	/**
	 * clinicid and koalaid start as "". Their getters also put "" back if a setter stored null.
	 */
	private String clinicid = "";
	private String koalaid = "";
	private int rttype = 300;
	private AdvertisBean mainadv, subadv;
	/**
	 * -1 marks coordinates that were never set. effectiverange 0 is turned into 200 by its getter.
	 */
	private double longitude = -1D;
	private double latitude = -1D;
	private int effectiverange = 0;
	private String entecode;
	private String mallurl = "";
	
	private String name;
	private String info;
	private String logo;
	private String address;
	private int chargingstyle;
	private String docname;
	private String userid;
	private String senderid;
	private String dentalid;
	private String privileges;
	private String docduty;
	private String amounttypelist;
	private String viptypelist;
	private String reciverid;
	private String starthour;
	private String startminute;
	private String endhour;
	private String endminute;
	private String timeuom;
	private String useprice;
	private String isprice;
	private int type;
	private int isprofessional;
	private String phone;
	private int iswebsite;
	private int ischain;

	/**
	 * Holds one of the PRODUCT_* codes. Any other value makes every is*Version check false except
	 * isStanderOrFlagShipVersion, which is also false for it.
	 */
	private int productversion;
	private String chargemethods;
	private String advfeestyle;
	private String feetype;
	
	private String habit;
	private String phonevesteelist;
	private String patientkindlist;
	private String docgrade;
	
	private int maxdiscount;
	private int installedpc;
	private int doctorcount;

	/**
	 * Used only by getClinicInfo, so that null or empty fields print as nothing rather than
	 * "null".
	 */
	private String getContent(String str) {
		if(TextUtils.isEmpty(str)) {
			return "";
		} else {
			return str;
		}
	}
	
	/**
	 * Builds a one-line summary of name, ids, user, address and amount types. The amount part goes
	 * through getAmounttypelist instead of getContent, which also stores "" into amounttypelist
	 * when it was null.
	 */
	public String getClinicInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("name=").append(getContent(name)).append("  clinicid=").append(getContent(clinicid)).append("  kolaid="+getContent(koalaid)).append("  userid=")
		.append(getContent(userid)).append("  address=").append(getContent(address)).append("  amount="+getAmounttypelist());
		return sb.toString();
	}
	public String getName() {
		// Writing "" back means name stays non-null until setName(null) is called again. The other
		// guarded getters below follow the same pattern.
		if(name == null) {
			name = "";
		}
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getChargingstyle() {
		return chargingstyle;
	}

	public void setChargingstyle(int chargingstyle) {
		this.chargingstyle = chargingstyle;
	}

	public String getDocname() {
		return docname;
	}

	public void setDocname(String docname) {
		this.docname = docname;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getSenderid() {
		// The guard matters to getALLdoctorid, which tests senderid with TextUtils.isEmpty and
		// then appends it.
		if(senderid == null) {
			senderid = "";
		}		
		return senderid;
	}

	public void setSenderid(String senderid) {
		this.senderid = senderid;
	}

	public String getDentalid() {
		return dentalid;
	}
	

	public void setDentalid(String dentalid) {
		this.dentalid = dentalid;
	}

	public String getPrivileges() {
		if(privileges == null) {
			privileges = "";
		}
		return privileges;
	}
	public void setPrivileges(String privileges) {
		this.privileges = privileges;
	}
	public String getDocduty() {
		return docduty;
	}
	public void setDocduty(String docduty) {
		this.docduty = docduty;
	}
	public String getAmounttypelist() {
		if(amounttypelist == null) {
			amounttypelist = "";
		}
		return amounttypelist;
	}
	public void setAmounttypelist(String amounttypelist) {
		this.amounttypelist = amounttypelist;
	}
	public String getViptypelist() {
		return viptypelist;
	}
	public void setViptypelist(String viptypelist) {
		this.viptypelist = viptypelist;
	}
	public String getReciverid() {
		return reciverid;
	}
	public void setReciverid(String reciverid) {
		this.reciverid = reciverid;
	}
	public String getStarthour() {
		return starthour;
	}
	public void setStarthour(String starthour) {
		this.starthour = starthour;
	}
	public String getStartminute() {
		return startminute;
	}
	public void setStartminute(String startminute) {
		this.startminute = startminute;
	}
	public String getEndhour() {
		return endhour;
	}
	public void setEndhour(String endhour) {
		this.endhour = endhour;
	}
	public String getEndminute() {
		return endminute;
	}
	public void setEndminute(String endminute) {
		this.endminute = endminute;
	}
	public String getTimeuom() {
		return timeuom;
	}
	public void setTimeuom(String timeuom) {
		this.timeuom = timeuom;
	}
	
	public String getUseprice() {
		if(useprice == null) {
			useprice = "";
		} 
		return useprice;
	}
	public void setUseprice(String useprice) {
		this.useprice = useprice;
	}
	public String getIsprice() {
		if(isprice == null) {
            isprice = "";
        }
		return isprice;
	}
	public void setIsprice(String isprice) {
		this.isprice = isprice;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getIsprofessional() {
		return isprofessional;
	}
	public void setIsprofessional(int isprofessional) {
		this.isprofessional = isprofessional;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getIswebsite() {
		return iswebsite;
	}

	public void setIswebsite(int iswebsite) {
		this.iswebsite = iswebsite;
	}

	public int getProductversion() {
		return productversion;
	}
	public void setProductversion(int productversion) {
		this.productversion = productversion;
	}

	public int getIschain() {
		return ischain;
	}

	public void setIschain(int ischain) {
		this.ischain = ischain;
	}

	public String getEntecode() {
		if(entecode == null) {
            entecode = "";
        }
		return entecode;
	}

	public void setEntecode(String entecode) {
		this.entecode = entecode;
	}

	/**
	 * True when productversion is 0, including a bean whose version was never set.
	 */
	public boolean isStanderVersion() {
		return productversion == PRODUCT_PC_STANDER_VERSION;
	}

    public boolean isWebStanderVersion() {
        return productversion == PRODUCT_WEB_STANDER_VERSION;
    }
	public boolean isProfessionVersion() {
		return productversion == PRODUCT_PROFESSION_VERSION;
	}
	
	public boolean isFlagshipVersion() {
		return productversion == PRODUCT_FLAGE_VERSION;
	}
	
	/**
	 * True only for codes 1 and 3.
	 */
	public boolean isProfessionVersionOrFlagShipVersion() {
		return productversion == PRODUCT_PROFESSION_VERSION || productversion == PRODUCT_FLAGE_VERSION;
	}

	/**
	 * True for codes 0, 3 and 4. False for 1, 2 and any other value.
	 */
	public boolean isStanderOrFlagShipVersion() {
		return (isStanderVersion() || isFlagshipVersion() || isWebStanderVersion());
	}
	/**
	 * Counts only starthour; startminute is not read. "8" gives 480, and null or empty gives 0. A
	 * non-numeric hour throws NumberFormatException from Integer.parseInt.
	 */
	public int getIntStartMinute() {
		String h = getStarthour();
		int result = 0;
		if(!TextUtils.isEmpty(h)) {
			int hint = Integer.parseInt(h);
			result += hint*60;
		}
		return result;
	}
	// Any non-zero minute rounds the end up to the next full hour, capped at one day.
	public int getIntEndMinute() {
		String h = getEndhour();
		String m = getEndminute();
		int result = 0;
		if(!TextUtils.isEmpty(h)) {
			int hint = Integer.parseInt(h);
			result += hint*60;
		}
		
		// Example: endhour "17" and endminute "30" give 1020 + 60 = 1080. "24" and "30" give 1500,
		// which the next step cuts to 1440. A minute of "0" adds nothing.
		if(!TextUtils.isEmpty(m)) {
			int mint = Integer.parseInt(m);
			if(mint > 0){
				result += 60;
			}
		}		
		if(result > 1440) {
			result = 1440;
		}
		return result;
	}
	/**
	 * Exact end in minutes since midnight, with no rounding and no cap, so "17" and "30" give
	 * 1050. Empty parts count as 0, and non-numeric parts throw NumberFormatException.
	 */
	public int getEndTime() {
		String h = getEndhour();
		String m = getEndminute();
		int result = 0;
		if(!TextUtils.isEmpty(h)) {
			int hint = Integer.parseInt(h);
			result += hint*60;
		}
		if(!TextUtils.isEmpty(m)) {
			int mint = Integer.parseInt(m);
			result += mint;
		}		
		
		return result;
	}
	/**
	 * Maps the timeuom code to a slot length in minutes. "4" gives 15; every other value,
	 * including null, empty and "2", gives 30.
	 */
	public int getIntTimeuom() {
		String sub = this.getTimeuom();		
		if(TextUtils.isEmpty(sub) || "2".equals(sub)) {
			return 30;
		} else if("4".equals(sub)) {
			return 15;
		} else {
			return 30;
		}
	}
	
	public String getChargemethods() {
		if(chargemethods == null) {
            chargemethods = "";
        }
		return chargemethods;
	}
	public void setChargemethods(String chargemethods) {
		this.chargemethods = chargemethods;
	}
	public String getAdvfeestyle() {
		if(advfeestyle == null) {
            advfeestyle = "";
        }
		return advfeestyle;
	}
	public void setAdvfeestyle(String advfeestyle) {
		this.advfeestyle = advfeestyle;
	}
	public String getFeetype() {
		return feetype;
	}
	public void setFeetype(String feetype) {
		this.feetype = feetype;
	}
	public String getHabit() {
		return habit;
	}
	public void setHabit(String habit) {
		this.habit = habit;
	}
	public String getPhonevesteelist() {
		return phonevesteelist;
	}
	public void setPhonevesteelist(String phonevesteelist) {
		this.phonevesteelist = phonevesteelist;
	}
	@Override
	public String toString() {
		return "ClinicInfo{" +
				"clinicid='" + clinicid + '\'' +
				", docname='" + docname + '\'' +
				", name='" + name + '\'' +
				", address='" + address + '\'' +
				", privileges='" + privileges + '\'' +
				", docduty='" + docduty + '\'' +
				", productversion=" + productversion +
				'}';
	}


    public String getClinicid() {
        if(clinicid == null) {
            clinicid = "";
        }
        return clinicid;
    }

    public void setClinicid(String clinicid) {
        this.clinicid = clinicid;
    }


    public String getKoalaid() {
        if(koalaid == null) {
            koalaid = "";
        }
        return koalaid;
    }

    public void setKoalaid(String koalaid) {
        this.koalaid = koalaid;
    }

    /**
     * koalaid "a" with senderid "b" gives "a,b". An empty senderid gives just "a". Both getters
     * turn null into "", so the result is never null, and it starts with a comma when koalaid is
     * empty but senderid is not.
     */
    public String getALLdoctorid() {
        String result = getKoalaid();
        if(!TextUtils.isEmpty(getSenderid())) {
            result = result + ","+getSenderid();
        }
        return result;
    }

    public AdvertisBean getMainadv() {
        // Creates an empty AdvertisBean on first read and keeps it, so changes made to the
        // returned object are seen by later calls. getSubadv works the same way.
        if(mainadv == null) {
            mainadv = new AdvertisBean();
        }
        return mainadv;
    }

    public void setMainadv(AdvertisBean mainadv) {
        this.mainadv = mainadv;
    }

    public AdvertisBean getSubadv() {
        if(subadv == null) {
            subadv = new AdvertisBean();
        }
        return subadv;
    }

    public void setSubadv(AdvertisBean subadv) {
        this.subadv = subadv;
    }

    public int getDoctorcount() {
        return doctorcount;
    }

    public void setDoctorcount(int doctorcount) {
        this.doctorcount = doctorcount;
    }


    public String getUserprice() {
        if(userprice == null) {
            userprice = "";
        }
        return userprice;
    }

    public void setUserprice(String userprice) {
        this.userprice = userprice;
    }

    /**
     * Read only through getUserprice. isUseprice checks useprice, not this field.
     */
    private String userprice;
    /**
     * Returns false whenever ApiInterface.IS_Malong is non-zero. Otherwise isprice must be "1",
     * and either the clinic from UserSession.getCurrentClinic() has isprofessional 1 or this
     * object's useprice is "1". The null-guarded getters keep the equals calls from failing on
     * unset fields.
     */
    public boolean isUseprice() {
        if(ApiInterface.IS_Malong != 0) {
            return false;
        }
        boolean ret = false;
        // isprofessional is taken from the session's current clinic, not from this object.
        if(UserSession.getCurrentClinic().getIsprofessional() == 1 && getIsprice().equals("1")){
            ret = true;
        } else {
            if(getUseprice().equals("1") && getIsprice().equals("1")) {
                ret = true;
            } else {
                ret = false;
            }
        }
        return ret;
    }

    public int getRttype() {
        return rttype;
    }

    public void setRttype(int rttype) {
        this.rttype = rttype;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * A stored 0, which is also the field default, becomes 200 and is kept, so
     * setEffectiverange(0) reads back as 200. Negative values are returned unchanged.
     */
    public int getEffectiverange() {
        if(effectiverange == 0) {
            effectiverange = 200;
        }
        return effectiverange;
    }

	public void setEffectiverange(int effectiverange) {
		this.effectiverange = effectiverange;
	}

	public String getPatientkindlist() {
		return patientkindlist;
	}
	public void setPatientkindlist(String patientkindlist) {
		this.patientkindlist = patientkindlist;
	}

	public String getDocgrade() {
		return docgrade;
	}

	public void setDocgrade(String docgrade) {
		this.docgrade = docgrade;
	}

	public int getMaxdiscount() {
		return maxdiscount;
	}

	public void setMaxdiscount(int maxdiscount) {
		this.maxdiscount = maxdiscount;
	}

	public int getInstalledpc() {
		return installedpc;
	}
	public void setInstalledpc(int installedpc) {
		this.installedpc = installedpc;
	}

    public String getMallurl() {
        return mallurl;
    }

    public void setMallurl(String mallurl) {
        this.mallurl = mallurl;
    }
}
