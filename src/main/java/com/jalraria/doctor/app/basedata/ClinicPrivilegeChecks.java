/*
 * Answers yes/no permission questions for the clinic that UserSession.resolveClinic derives from
 * the passed object, by testing whether five-digit codes occur in that clinic's privileges string.
 * Each check that needs the clinic resolves it again on every call, so nothing is cached between
 * calls. Simple checks test one code or an either-or pair. Scoped checks pair a broad code with a
 * narrower one that counts only when the given koala id matches the clinic's own or its sender
 * ids, or when the customer belongs to one of the clinic's doctors. Some checks first branch on
 * the flagship flag or the product version.
 */
package com.jalraria.doctor.app.basedata;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.dao.UserSession;

/**
 * 按传入对象解析出的诊所检查权限
 */
public class ClinicPrivilegeChecks {
	
    /**
     * Presence is a substring test on the privileges string, so the code counts wherever its
     * digits occur in it; the if/return pair gives the same result as returning the contains
     * value.
     */
    public static final boolean hasPrivilege10705(Object obj) {
        ClinicInfo clinic = getClinicInfo(obj);
        if (clinic.getPrivileges().contains(String.valueOf(10705)))
            return true;
        return false;
    }

    public static final boolean hasPrivilege10702(Object obj) {
        ClinicInfo clinic = getClinicInfo(obj);
        if (clinic.getPrivileges().contains(String.valueOf(10702)))
            return true;
        return false;
    }

    /**
     * Picks the code by edition: a flagship clinic needs 10011, any other needs 10202, and the
     * other code is not consulted.
     */
    public static boolean hasFlagshipOrBasicPrivilege(Object obj) {
        ClinicInfo clinic = getClinicInfo(obj);
        String s = (clinic.isFlagshipVersion() ?  10011 : 10202)+"";
        return clinic.getPrivileges().contains(s);
    }

    public static boolean hasPrivilege10201(Object obj) {
        return getClinicInfo(obj).getPrivileges().contains("10201");
    }

    public static boolean hasPrivilege10501(Object obj) {
        return getClinicInfo(obj).getPrivileges().contains("10501");
    }

    public static boolean hasPrivilege10101(Object obj) {
        return getClinicInfo(obj).getPrivileges().contains("10101");
    }

    public static boolean hasPrivilege10301(Object obj) {
        return getClinicInfo(obj).getPrivileges().contains("10301");
    }

    public static boolean hasPrivilege10401(Object obj) {
        return getClinicInfo(obj).getPrivileges().contains("10401");
    }

    public static boolean hasPrivilege10009(Object obj) {
        return getClinicInfo(obj).getPrivileges().contains("10009");
    }

    /**
     * Grants when either 10702 or 10705 is present, resolving the clinic once for both tests.
     */
    public static boolean canQueryVisits(Object obj) {
        ClinicInfo clinic = getClinicInfo(obj);
        return (clinic.getPrivileges().contains("10702")
                || clinic.getPrivileges().contains("10705"));
    }
    
    /**
     * Single point through which the checks obtain their clinic; the result for an unrecognised or
     * null object is whatever UserSession.resolveClinic returns for it.
     */
    private final static ClinicInfo getClinicInfo(Object obj){
    	return UserSession.resolveClinic(obj);
    }

    /**
     * Returns the raw privileges string that the code-only checks search with contains.
     */
    private static String getPrivileges2(Object obj) {
        ClinicInfo clinic = getClinicInfo(obj);
        return clinic.getPrivileges();
    }

    public static final boolean hasPrivilege10202(Object obj) {
        ClinicInfo clinic = getClinicInfo(obj);
        if (clinic.getPrivileges().contains(String.valueOf(10202)))
            return true;
        return false;
    }

    public static boolean hasPrivilege10010(Object obj) {
        return getPrivileges2(obj).contains("10010");
    }

    /**
     * Product version 3 uses its own pair: 10409 grants outright, while 10408 grants only when
     * koalaid equals the clinic's koala id or is contained in its sender ids. Any other version
     * falls back to the 10404/10402 rule. Example: a version-3 clinic holding only 10404 is
     * denied, since 10404 is not looked at on that branch.
     */
    public static boolean canEditDoctorRecord(Object obj, String koalaid) {
        ClinicInfo clinic = getClinicInfo(obj);
        if (clinic.getProductversion() == 3) {
            return (clinic.getPrivileges().contains("10409")
                    || (clinic.getPrivileges().contains("10408")
                    && (clinic.getKoalaid().equals(koalaid) || clinic.getSenderid().contains(koalaid))));
        } else {
            return hasPrivilege10404OrKoalaMatch2(obj, koalaid);
        }
    }

    public static boolean hasPrivilege10101Direct(Object obj) {
        return getPrivileges2(obj).contains("10101");
    }

    public static final boolean hasPrivilege10013(Object obj) {
        ClinicInfo clinic = getClinicInfo(obj);
        if (clinic.getPrivileges().contains(String.valueOf(10013)))
            return true;
        return false;
    }

    public static boolean hasPrivilege10012(Object obj) {
        return getPrivileges2(obj).contains("10012");
    }

    /**
     * Unlike the koala-match checks, the narrow code 10402 applies here only when koalaId is
     * exactly "1"; the constant-first equals lets a null koalaId simply fail that branch.
     */
    public static boolean hasRecordAddPrivilege(Object obj, String koalaId) {
        ClinicInfo clinic = getClinicInfo(obj);
        return (clinic.getPrivileges().contains("10404")
                || ("1".equals(koalaId) && clinic.getPrivileges().contains("10402")));
    }

    public static boolean hasPrivilege10703Or10706(Object obj) {
        ClinicInfo clinic = getClinicInfo(obj);
        return (clinic.getPrivileges().contains("10703")
                || clinic.getPrivileges().contains("10706"));
    }

    public static final boolean hasPrivilege10606(Object obj) {
        ClinicInfo clinic = getClinicInfo(obj);
        if (clinic.getPrivileges().contains(String.valueOf(10606)))
            return true;
        return false;
    }

    public static final boolean hasPrivilege10603(Object obj) {
        ClinicInfo clinic = getClinicInfo(obj);
        if (clinic.getPrivileges().contains(String.valueOf(10603)))
            return true;
        return false;
    }

    public static final boolean hasPrivilege10605(Object obj) {
        ClinicInfo clinic = getClinicInfo(obj);
        if (clinic.getPrivileges().contains(String.valueOf(10605)))
            return true;
        return false;
    }

    public static final boolean hasPrivilege10602(Object obj) {
        ClinicInfo clinic = getClinicInfo(obj);
        if (clinic.getPrivileges().contains(String.valueOf(10602)))
            return true;
        return false;
    }

    /**
     * The broad code 10707 grants for any id, and the narrow 10704 only when koalaid equals the
     * clinic's koala id or appears in its sender ids. Because || and && short-circuit, the id is
     * compared only when 10707 is missing and 10704 is present.
     */
    public static final boolean hasPrivilege10707OrKoalaMatch(Object obj, String koalaid) {
        ClinicInfo clinic = getClinicInfo(obj);
        return (clinic.getPrivileges().contains(String.valueOf(10707))
                || (clinic.getPrivileges().contains("10704")
                && (clinic.getKoalaid().equals(koalaid) || clinic.getSenderid().contains(koalaid))));
    }

    /**
     * 10008 lets the doctor manage any customer; 10004 covers only customers whose owner doctor id
     * is in the clinic's ALLdoctorid or whose ismy flag is "1". getIsmy() is dereferenced only
     * when the owner test fails, and must then be non-null.
     */
    public static boolean canManageCustomerAsDoctor(Object obj, CustomerBean customer) {
        ClinicInfo clinic = getClinicInfo(obj);
        return (clinic.getPrivileges().contains("10008")
                || (clinic.getPrivileges().contains("10004")
                && (clinic.getALLdoctorid().contains(customer.getOwnerdoctorid()) || customer.getIsmy().equals("1"))));
    }

    /**
     * Viewing counterpart of canManageCustomerAsDoctor, with 10007 as the broad code and 10003 as
     * the owner-scoped one.
     */
    public static boolean canViewCustomerAsDoctor(Object obj, CustomerBean customer) {
        ClinicInfo clinic = getClinicInfo(obj);
        return (clinic.getPrivileges().contains("10007")
                || (clinic.getPrivileges().contains("10003")
                && (clinic.getALLdoctorid().contains(customer.getOwnerdoctorid()) || customer.getIsmy().equals("1"))));
    }

    /**
     * On a flagship clinic the customer is not inspected at all, and 10010 alone decides; other
     * editions apply the owner-scoped 10007/10003 rule.
     */
    public static boolean canViewCustomer(Object obj, CustomerBean customer) {
        ClinicInfo clinic = getClinicInfo(obj);
        if (clinic.isFlagshipVersion()) {
            return hasPrivilege10010(obj);
        } else {
            return canViewCustomerAsDoctor(obj, customer);
        }
    }

    public static boolean hasEditPrivilege(Object obj, String koalaId) {
        ClinicInfo clinic = getClinicInfo(obj);
        return resolveKoalaPrivilege(clinic.getPrivileges(), clinic.getKoalaid(), clinic.getSenderid(), koalaId);
    }

    /**
     * 10103 grants for any koala id; otherwise 10102 grants when koalaId equals mainKoalaId or
     * occurs in senderId. The final return of simpleCheck always yields false, because a true
     * value has already returned above.
     */
    private static boolean resolveKoalaPrivilege(String priv, String mainKoalaId, String senderId, String koalaId) {
        boolean simpleCheck = priv.contains(String.valueOf(10103));
        if (simpleCheck) {
            return true;
        }
        if (priv.contains(String.valueOf(10102))
                && (mainKoalaId.equals(koalaId) || senderId.contains(koalaId))) {
            return true;
        }
        return simpleCheck;
    }

    /**
     * Only clinics whose isprofessional flag is exactly 1 are restricted, using the same
     * 10103/10102 rule as hasEditPrivilege; any other flag value is allowed without looking at
     * privileges.
     */
    public static boolean isProfessionalAllowed(Object obj, String koalaId) {
        ClinicInfo clinic = getClinicInfo(obj);
        if (clinic.getIsprofessional() == 1) {
            return (clinic.getPrivileges().contains("10103")
                    || (clinic.getPrivileges().contains("10102")
                    && (clinic.getKoalaid().equals(koalaId) || clinic.getSenderid().contains(koalaId))));
        }
        return true;
    }

    /**
     * Fallback rule used by canEditDoctorRecord for product versions other than 3: 10404 for any
     * id, 10402 for a matching koala id.
     */
    public static boolean hasPrivilege10404OrKoalaMatch2(Object obj, String koalaId) {
        ClinicInfo clinic = getClinicInfo(obj);
        return (clinic.getPrivileges().contains("10404")
                || (clinic.getPrivileges().contains("10402")
                && (clinic.getKoalaid().equals(koalaId) || clinic.getSenderid().contains(koalaId))));
    }

    public static final boolean hasPrivilege10706OrKoalaMatch(Object obj, String koalaId) {
        ClinicInfo clinic = getClinicInfo(obj);
        return (clinic.getPrivileges().contains(String.valueOf(10706))
                || (clinic.getPrivileges().contains("10703")
                && (clinic.getKoalaid().equals(koalaId) || clinic.getSenderid().contains(koalaId))));
    }

    /**
     * Ignores its argument and grants unconditionally, without resolving a clinic.
     */
    public static boolean isAlwaysAllowed(Object obj) {
        return true;
    }

    public static boolean hasPrivilege10606Or10603(Object obj) {
        ClinicInfo clinic = getClinicInfo(obj);
        return (clinic.getPrivileges().contains("10606")
                || clinic.getPrivileges().contains("10603"));
    }

    /**
     * Inverted test: true when 10006 does not occur in the privileges string.
     */
    public static boolean lacksPrivilege10006(Object obj) {
        return !getClinicInfo(obj).getPrivileges().contains("10006");
    }
}
