/*
 * Repeats the privilege-code checks for the clinic returned by UserSession.getCurrentClinic(), so
 * callers pass no context object; checks that need the clinic read it again on every call, and
 * only hasPrivilege10402 guards against it being null. Each check is a substring test of a
 * five-digit code on the clinic's privileges string, made directly or through hasPrivilegeCode or
 * getPrivileges3. Beyond single codes it offers either/both combinations, codes chosen by edition
 * or product version, koala-id-scoped and customer-owner-scoped grants, index-keyed groups in
 * which an unmapped index grants by default, and a role test on a RoleRTBean.
 */
package com.jalraria.doctor.app.basedata;

import com.jalraria.doctor.app.bean.CustomerBean;
import com.jalraria.doctor.app.bean.ClinicInfo;
import com.jalraria.doctor.app.bean.RoleRTBean;
import com.jalraria.doctor.app.dao.UserSession;

public class  CurrentClinicPrivileges {
	
	public static boolean enabled;

	public static final boolean hasPrivilege10705()
	{
        ClinicInfo clinic = UserSession.getCurrentClinic();
        if(clinic.getPrivileges().contains(String.valueOf(10705)))
            return true ;
        return false;
	}

	public static boolean hasPrivilege11923() {
		return hasPrivilegeCode(11923);
	}

	/**
	 * Flagship clinics need 10011, all others 10202; only one of the two codes is ever tested.
	 */
	public static boolean hasFlagshipOrBasicPrivilege() {
        ClinicInfo clinic = UserSession.getCurrentClinic();
        String s = (clinic.isFlagshipVersion() ? 10011 : 10202)+"";
        return clinic.getPrivileges().contains(s);
	}

	public static boolean hasPrivilege10803List(){return getPrivileges3().contains("10803");}

	public static final boolean hasPrivilege10602Or10605() {
		ClinicInfo info = UserSession.getCurrentClinic();
		return info.getPrivileges().contains("10602") ||
		info.getPrivileges().contains("10605") ;
	}

	public static boolean hasPrivilege11601() {
		return getPrivileges3().contains("11601");
	}
	
	public static boolean hasPrivilege10201() {
        return UserSession.getCurrentClinic().getPrivileges().contains("10201");
    }

	/**
	 * True if any of 11921, 11923 or 11917 is present; the tests run in that order, stop at the
	 * first hit, and each reads the current clinic anew.
	 */
	public static boolean hasAnyRolePrivilege() {
		return hasPrivilege11921() || hasPrivilege11923() || hasPrivilege11917();
	}

	public static boolean hasPrivilege11925() {
		return hasPrivilegeCode(11925);
	}

	public static boolean hasPrivilege10301() {
        return UserSession.getCurrentClinic().getPrivileges().contains("10301");
    }

	public static boolean hasPrivilege12001() {
		return hasPrivilegeCode(12001);
	}

	public static boolean hasPrivilege10901(){
		return UserSession.getCurrentClinic().getPrivileges().contains("10901");
	}
	
	/**
	 * Grants unconditionally without consulting the session.
	 */
	public static boolean isAlwaysGranted()
	{
		return true;
	}
	
	
	public static boolean hasPrivilege10009()
	{
        return UserSession.getCurrentClinic().getPrivileges().contains("10009");
    }


	/**
	 * Both codes must be present; the privileges string is fetched twice, once per code.
	 */
	public static boolean hasPrivilege10802And10803() {
		return getPrivileges3().contains("10802") &&
				getPrivileges3().contains("10803");
	}

	public static boolean hasPrivilege10702Or10705()
	{
        ClinicInfo clinic = UserSession.getCurrentClinic();
        return (clinic.getPrivileges().contains("10702")
                || clinic.getPrivileges().contains("10705"));
	}

    public static boolean hasPrivilege11927() {
		return hasPrivilegeCode(11927);
	}

	/**
	 * Edition-swapped pair with hasVersionedPrivilege10407: flagship clinics test 10406 here, all
	 * others test 10407.
	 */
	public static boolean hasVersionedPrivilege10406() {
		ClinicInfo clinic = UserSession.getCurrentClinic();
		String s = (clinic.isFlagshipVersion() ? 10406 : 10407)+"";
		return clinic.getPrivileges().contains(s);
	}

	public static boolean hasPrivilege11101() {
		return getPrivileges3().contains("11101");
	}
	
	public static boolean hasPrivilege10305(){
		return UserSession.getCurrentClinic().getPrivileges().contains("10305");
	}

	public static boolean hasPrivilege11401() {
		return getPrivileges3().contains("11401");
	}

	/**
	 * Mirror of hasVersionedPrivilege10406: flagship clinics test 10407, all others test 10406.
	 */
	public static boolean hasVersionedPrivilege10407(){
		ClinicInfo clinic = UserSession.getCurrentClinic();
		String s = (clinic.isFlagshipVersion() ? 10407 : 10406)+"";
        return clinic.getPrivileges().contains(s);
	}

	public static boolean hasPrivilege10005()
	{
        return UserSession.getCurrentClinic().getPrivileges().contains("10005");
    }

	/**
	 * Because the two versioned checks swap codes by edition, together they accept 10406 or 10407
	 * on either edition. Example: a non-flagship clinic holding only 10406 fails the first check,
	 * which looks for 10407, and passes the second.
	 */
	public static boolean hasEitherVersionPrivilege(){
		return hasVersionedPrivilege10406() || hasVersionedPrivilege10407();
	}

	/**
	 * Requires both 10102 and 10103 at once, rather than either one.
	 */
	public static boolean hasPrivilege10102And10103()
	{
		ClinicInfo clinic = UserSession.getCurrentClinic();
		return clinic.getPrivileges().contains("10102") && clinic.getPrivileges().contains("10103");
	}

	public static boolean hasPrivilege10002Or10005()
	{
		ClinicInfo clinic = UserSession.getCurrentClinic();
		return clinic.getPrivileges().contains("10002") || clinic.getPrivileges().contains("10005");
	}


	public static boolean hasPrivilege10502()
	{
        return UserSession.getCurrentClinic().getPrivileges().contains("10502");
    }

	public static boolean hasPrivilege10302(){
		return UserSession.getCurrentClinic().getPrivileges().contains("10302");
	}

	/**
	 * The only check in this class that returns false for a missing current clinic instead of
	 * dereferencing it.
	 */
	public static boolean hasPrivilege10402(){
        ClinicInfo clinic = UserSession.getCurrentClinic();
		if(clinic==null){return false;}
        return clinic.getPrivileges().contains("10402");
    }

	public static boolean hasPrivilege10703Or10706()
	{
        ClinicInfo clinic = UserSession.getCurrentClinic();
        return (clinic.getPrivileges().contains("10703")
                || clinic.getPrivileges().contains("10706"));
	}
	
    public static final boolean hasPrivilege10609()
    {
        ClinicInfo clinic = UserSession.getCurrentClinic();
        if(clinic.getPrivileges().contains(String.valueOf(10609)))
            return true ;
        return false;
    }
    
    public static final boolean hasPrivilege10606()
	{
        ClinicInfo clinic = UserSession.getCurrentClinic();
        if(clinic.getPrivileges().contains(String.valueOf(10606)))
            return true ;
        return false;
	}
    
    public static final boolean hasPrivilege10603()
	{
        ClinicInfo clinic = UserSession.getCurrentClinic();
        if(clinic.getPrivileges().contains(String.valueOf(10603)))
            return true ;
        return false;
	}
    
    public static final boolean hasPrivilege10601()
	{
        ClinicInfo clinic = UserSession.getCurrentClinic();
        if(clinic.getPrivileges().contains(String.valueOf(10601)))
            return true ;
        return false;
	}
    
    public static final boolean hasPrivilege10608()
    {
        ClinicInfo clinic = UserSession.getCurrentClinic();
        if(clinic.getPrivileges().contains(String.valueOf(10608)))
            return true ;
        return false;
    }
    
    public static final boolean hasPrivilege10605()
    {
        ClinicInfo clinic = UserSession.getCurrentClinic();
        if(clinic.getPrivileges().contains(String.valueOf(10605)))
            return true ;
        return false;
    }
    
    public static final boolean hasPrivilege10602()
    {
        ClinicInfo clinic = UserSession.getCurrentClinic();
        if(clinic.getPrivileges().contains(String.valueOf(10602)))
            return true ;
        return false;
    }
    
    public static final boolean hasPrivilege10802()
    {
        ClinicInfo clinic = UserSession.getCurrentClinic();
        if(clinic.getPrivileges().contains(String.valueOf(10802)))
            return true ;
        return false;
    }
    
    /**
     * Shared helper for code-only checks: converts c to its decimal string, e.g. 11923 becomes
     * "11923", and tests it against the current clinic's privileges.
     */
    private static boolean hasPrivilegeCode(int c){
        ClinicInfo clinic = UserSession.getCurrentClinic();
        if(clinic.getPrivileges().contains(String.valueOf(c)))
            return true ;
        return false;
    }

    public static final boolean hasPrivilege10803()
    {
        ClinicInfo clinic = UserSession.getCurrentClinic();
        if(clinic.getPrivileges().contains(String.valueOf(10803)))
            return true ;
        return false;
    }

    /**
     * Returns the current clinic's raw privileges string for the checks that call contains on it
     * directly.
     */
    private static String getPrivileges3(){
    	return UserSession.getCurrentClinic().getPrivileges();
	}

    public static final boolean hasPrivilege10801()
	{
        ClinicInfo clinic = UserSession.getCurrentClinic();
        if(clinic.getPrivileges().contains(String.valueOf(10801)))
            return true ;
        return false;
	}

	public static boolean hasPrivilege11703(){
		return getPrivileges3().contains("11703");
	}
	
	public static boolean hasPrivilege20101(){
		ClinicInfo clinic = UserSession.getCurrentClinic();
		RoleRTBean rb = new RoleRTBean();
		rb.setRttype(clinic.getRttype());
		rb.setUsergroupname(clinic.getDocduty());
		return clinic.getPrivileges().contains("20101");
	}

	public static boolean hasPrivilege11922() {
		return hasPrivilegeCode(11922);
	}

	/**
	 * Returns false for a null bean and for exactly three rttype/group-name pairs: 1 with "管理员",
	 * 100 with "老板" and 200 with "主任". Both parts must match, so rttype 1 with "老板" returns true.
	 * The group name is dereferenced only when the rttype matches one of the three, and must then
	 * be non-null.
	 */
	public static boolean isRoleNotRestricted(RoleRTBean rb){
		if(rb == null){return false;}
		if (rb.getRttype() == 1 && rb.getUsergroupname().equals("管理员")){return false;}
		if (rb.getRttype() == 100 && rb.getUsergroupname().equals("老板")){return false;}
		if (rb.getRttype() == 200 && rb.getUsergroupname().equals("主任")){return false;}
		return true;
	}

	public static boolean hasPrivilege11924() {
		return hasPrivilegeCode(11924);
	}


	/**
	 * Denies unconditionally without consulting the session.
	 */
	public static boolean isNeverGranted() 
	{
		return false;
	}

	public static boolean hasPrivilege11702()
	{
		return getPrivileges3().contains("11702");
	}	
	
	/**
	 * 10607 grants for any koala id, and 10604 only when koalaid equals the clinic's koala id or
	 * is contained in its sender ids. The id is compared only when 10607 is missing and 10604 is
	 * present.
	 */
	public static final boolean hasPrivilege10607Or10604(String koalaid)
	{
        ClinicInfo clinic = UserSession.getCurrentClinic();        
        return clinic.getPrivileges().contains(String.valueOf(10607)) || ( clinic.getPrivileges().contains("10604") 
        		&& (clinic.getKoalaid().equals(koalaid) || clinic.getSenderid().contains(koalaid)))  ;
	}
	
	public static boolean hasPrivilege10010()
	{
		return getPrivileges3().contains("10010");
	}

    public static boolean hasPrivilege10503(){
        return UserSession.getCurrentClinic().getPrivileges().contains("10503");
    }

	/**
	 * Product version 3 uses 10409 for any id or 10408 for a matching id; other versions delegate
	 * to hasPrivilege10404Or10402, which has the same koala-id rule. Example: a version-3 clinic
	 * holding only 10404 is denied.
	 */
	public static boolean hasVersionedKoalaPrivilege(String koalaId) {
		ClinicInfo clinic = UserSession.getCurrentClinic();
		if (clinic.getProductversion() == 3) {
			return (clinic.getPrivileges().contains("10409")
					|| (clinic.getPrivileges().contains("10408")
					&& (clinic.getKoalaid().equals(koalaId) || clinic.getSenderid().contains(koalaId))));
		} else {
			return (hasPrivilege10404Or10402(koalaId));
		}
	}

    public static boolean hasPrivilege10303(){
        return UserSession.getCurrentClinic().getPrivileges().contains("10303");
    }

	public static boolean hasPrivilege10105(){
		return hasPrivilegeCode(10105);
	}

	/**
	 * Scoped pair: 10405 grants for any id, 10403 only for a matching koala id.
	 */
	public static boolean hasPrivilege10405Or10403(String koalaId){
		ClinicInfo clinic = UserSession.getCurrentClinic();
		return clinic.getPrivileges().contains("10405") || ( clinic.getPrivileges().contains("10403")
				&& (clinic.getKoalaid().equals(koalaId) || clinic.getSenderid().contains(koalaId)));
	}

	/**
	 * Index-keyed check: 1 needs 11907 and 2 needs 11908; any other index, including 0 or a
	 * negative one, returns true without reading the clinic.
	 */
	public static boolean hasPrivilegeGroupA(int index){
		switch (index){
			case 1:return hasPrivilegeCode(11907);
			case 2:return hasPrivilegeCode(11908);
			default:return true;
		}
    }

	public static final boolean hasPrivilege10707Or10704(String koalaid) {
		ClinicInfo clinic = UserSession.getCurrentClinic();
		return clinic.getPrivileges().contains(String.valueOf(10707)) || (clinic.getPrivileges().contains("10704")
				&& (clinic.getKoalaid().equals(koalaid) || clinic.getSenderid().contains(koalaid)));
	}

	/**
	 * Group that hasStockPermission uses for kind 1: indexes 1 to 4 map to codes 11903 to 11906,
	 * and every other index grants.
	 */
	private static boolean hasPrivilegeGroupB(int index){
		switch (index){
			case 1:return hasPrivilegeCode(11903);
			case 2:return hasPrivilegeCode(11904);
			case 3:return hasPrivilegeCode(11905);
			case 4:return hasPrivilegeCode(11906);
			default:return true;
		}
	}

	/**
	 * 10008 grants for any customer; 10004 only when the bean's owner doctor id is in the clinic's
	 * ALLdoctorid or its ismy flag is "1". getIsmy() is evaluated only when the owner test fails,
	 * and must then be non-null.
	 */
	public static boolean hasPrivilege10008Or10004(CustomerBean bean){
		ClinicInfo clinic = UserSession.getCurrentClinic();
		return clinic.getPrivileges().contains("10008") ||
				(clinic.getPrivileges().contains("10004") &&
						(clinic.getALLdoctorid().contains(bean.getOwnerdoctorid()) || bean.getIsmy().equals("1")));
	}

	/**
	 * Mapping starts at index 3: 3, 4 and 5 need 11914, 11915 and 11916, so indexes 1 and 2 grant
	 * like any other unmapped value.
	 */
	public static boolean hasPrivilegeGroupC(int index){
		switch (index){
			case 3:return hasPrivilegeCode(11914);
			case 4:return hasPrivilegeCode(11915);
			case 5:return hasPrivilegeCode(11916);
			default:return true;
		}
	}

	public static boolean hasPrivilege10304(){
		return UserSession.getCurrentClinic().getPrivileges().contains("10304");
	}

	/**
	 * Group that hasStockPermission uses for every kind other than 1: indexes 1 to 4 map to 11910
	 * to 11913, and others grant.
	 */
	private static boolean hasPrivilegeGroupD(int index){
		switch (index){
			case 1:return hasPrivilegeCode(11910);
			case 2:return hasPrivilegeCode(11911);
			case 3:return hasPrivilegeCode(11912);
			case 4:return hasPrivilegeCode(11913);
			default:return true;
		}
	}

	/**
	 * With no inner parentheses, && binds tighter than ||, so this reads as 10606 || (10603 && id
	 * matches), the same shape as the other scoped checks.
	 */
	public static final boolean hasPrivilege10606Or10603(String koalaid) {
		ClinicInfo clinic = UserSession.getCurrentClinic();
		return clinic.getPrivileges().contains(String.valueOf(10606)) || clinic.getPrivileges().contains("10603")
				&& (clinic.getKoalaid().equals(koalaid) || clinic.getSenderid().contains(koalaid));
	}

    /**
     * Indexes 1, 2 and 3 need 11918, 11919 and 11920; any other index grants without reading the
     * clinic.
     */
    public static boolean hasPanPermission(int index){
        switch (index){
			case 1:return hasPrivilegeCode(11918);
			case 2:return hasPrivilegeCode(11919);
			case 3:return hasPrivilegeCode(11920);
			default:return true;
		}
    }

    /**
     * Viewing counterpart of hasPrivilege10008Or10004, with 10007 as the broad code and 10003 as
     * the owner-scoped one.
     */
    public static boolean hasPrivilege10007Or10003(CustomerBean bean){
        ClinicInfo clinic = UserSession.getCurrentClinic();
        return clinic.getPrivileges().contains("10007") ||
                (clinic.getPrivileges().contains("10003") &&
                        (clinic.getALLdoctorid().contains(bean.getOwnerdoctorid()) || bean.getIsmy().equals("1")));
    }

    /**
     * Only kind 1 selects the 11903 to 11906 group; any other kind, including 0 or 2, selects the
     * 11910 to 11913 group. Example: kind 2 with index 3 tests 11912, while kind 1 with index 5
     * grants.
     */
    public static boolean hasStockPermission(int kind, int index){
		if(kind == 1){
			return hasPrivilegeGroupB(index);
		}else{
			return hasPrivilegeGroupD(index);
		}
	}

	/**
	 * Flagship clinics decide by 10010 alone and ignore the bean; other editions use the
	 * owner-scoped 10007/10003 rule.
	 */
	public static boolean canViewCustomer(CustomerBean bean){
		ClinicInfo clinic = UserSession.getCurrentClinic();
		if (clinic.isFlagshipVersion()) {
			return hasPrivilege10010();
		} else {
			return hasPrivilege10007Or10003(bean);
		}
	}

	public static boolean hasPrivilege11302(){
		return getPrivileges3().contains("11302");
	}

	public static boolean hasPrivilege10104(){
		return UserSession.getCurrentClinic().getPrivileges().contains("10104");
	}

	public static boolean hasPrivilege12002(){
		return hasPrivilegeCode(12002);
	}

	public static boolean hasPrivilege10404(){
		return UserSession.getCurrentClinic().getPrivileges().contains("10404");
	}

	/**
	 * Fallback used by hasVersionedKoalaPrivilege for product versions other than 3: 10404 grants
	 * for any id, 10402 only for a matching koala id.
	 */
	public static boolean hasPrivilege10404Or10402(String koalaid){
		ClinicInfo clinic = UserSession.getCurrentClinic();
		return clinic.getPrivileges().contains("10404") || (clinic.getPrivileges().contains("10402") &&
						(clinic.getKoalaid().equals(koalaid) || clinic.getSenderid().contains(koalaid)));
	}

	public static boolean hasPrivilege11501(){
		return getPrivileges3().contains("11501");
	}
	
    /**
     * 10706 grants for any id, 10703 only for a matching koala id; compare
     * hasPrivilege10703Or10706, which accepts 10703 with no id check.
     */
    public static final boolean hasPrivilege10706Or10703(String koalaid)
    {
        ClinicInfo clinic = UserSession.getCurrentClinic();
        return (clinic.getPrivileges().contains(String.valueOf(10706))
                || (clinic.getPrivileges().contains("10703") && (clinic.getKoalaid().equals(koalaid) || clinic.getSenderid().contains(koalaid))));
    }

	public static boolean hasPrivilege11701(){
		return getPrivileges3().contains("11701");
	}

	public static boolean hasPrivilege11901()
	{
		return hasPrivilegeCode(11901);
	}


	/**
	 * Grants unconditionally, like isAlwaysGranted.
	 */
	public static boolean isUnrestricted() 
	{
		return true;
	}


	public static boolean hasPrivilege11902() {
		return hasPrivilegeCode(11902);
	}

	public static boolean hasPrivilege10001(){
		return UserSession.getCurrentClinic().getPrivileges().contains("10001");
	}

	public static boolean hasPrivilege11202(){
		return getPrivileges3().contains("11202");
	}

	/**
	 * True when 10006 does not occur in the current clinic's privileges string.
	 */
	public static boolean lacksPrivilege10006(){
		return !UserSession.getCurrentClinic().getPrivileges().contains("10006");
	}

	public static boolean hasPrivilege11926() {
		return hasPrivilegeCode(11926);
    }

    public static final boolean hasPrivilege11001()
	{
		return  UserSession.getCurrentClinic().getPrivileges().contains("11001");
	}

	public static boolean hasPrivilege11917() {
		return hasPrivilegeCode(11917);
	}

	public static final boolean hasPrivilege10706()
	{
        ClinicInfo clinic = UserSession.getCurrentClinic();
        if(clinic.getPrivileges().contains(String.valueOf(10706)))
            return true ;
        return false;
	}

    public static boolean hasPrivilege11909() {
		return hasPrivilegeCode(11909);
    }

    public static final boolean hasPrivilege10703()
	{
		ClinicInfo clinic = UserSession.getCurrentClinic();
		if(clinic.getPrivileges().contains(String.valueOf(10703)))
			return true ;
		return false;
	}

    public static boolean hasPrivilege11921() {
        return hasPrivilegeCode(11921);
    }

	public static final boolean hasPrivilege10701()
	{
        ClinicInfo clinic = UserSession.getCurrentClinic();
        if(clinic.getPrivileges().contains(String.valueOf(10701)))
            return true ;
        return false;
	}
}
