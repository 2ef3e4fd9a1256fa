/*
 * The backend stand-in's answer for each funcid the app sends, one line each, derived from the
 * app's callers (the api classes and the screens that post through ConnectManager):
 *   funcid kind collection fields... [>name]
 * add/pay: fields[0] is the record's id field (assigned when not posted; a posted id updates that
 * record); pay: a field after it must equal the posting account's (the cash password).
 * get/update/delete/paid/join/leave: the first field must be posted and match. list: the
 * posted ones must match: "f" equal, "a=b" record field a against posted b, "~f" contains,
 * "a>=b" and "a<=b" within posted bounds. ">name": the field the caller reads the list (or the
 * record) under, "records" otherwise. login: identity field, then password or code. The other
 * kinds are answered in BackendStandIn.answer. "@collection column...": the columns a new record
 * of that collection starts with (":0" numeric), here the account and clinic fields that
 * UserSession.parseUserInfo and ClinicInfoParser require, and a chat message's fromkuserid, which
 * the chat list reads with fromopenid.
 */
package server;

final class FuncTable {
    static final String LINES = """
        @account role:3 fs image username openid chatuserid chatuserpassword chatid chatpassword status:0 bindmobile bindemail uploadimage hassimulate:0 walletsurplus userstatus:0 resetpassword:0 originalpassword gesturepassword doctorid department grade duty phone birthday age sex videothumb video picture name area openticket commentgood commentbad commentcommon fansnum defaultclinicname defaultclinicid signature overview expert privileges startfreetime workstatus expdate stopedcomments stopped email mobile degree education workyear dentalid
        @clinic docduty docname address habit dentalid phone userid logo starthour startminute endhour endminute timeuom phonevesteelist viptypelist patientkindlist feetype:0
        @customer patgroup:990001 datastatus:1 picture birthday developer patientid sex age occupation education behaviour economy qq phone phonevestee phone1 phonevestee1 insurancenumber counselor referraldoct introducer firtstcounselor treatment brushtype visithistory allergichistory diseasehistory patrequire address remark vip vipcardid dictdescribe firstdoctidentity firstdoct firstdate referraldate patientstar:0 impressioninfo
        @relative clinicuniqueid prelationmark updatetime datastatus:1 lastoperator pcupdatetime
        @shareuser datastatus:1
        2 paytypes businessdetail clinicid doctorid >type
        4 list appversion system
        10 ok -
        36 add modulereport id
        @punch attendanceaddr
        37 stamp punch id attendancedate
        38 signhistory punch clinicid userid attendancedate>=starttime attendancedate<=endtime
        39 list punch clinicid userid attendancedate>=starttime attendancedate<=endtime
        40 list video signleid
        41 list video signleid videoid
        103 ok -
        123 leave clinic clinicid memberid=userid
        148 login account mobile code
        152 clinics clinic memberid=userid
        163 update account userid
        202 list collegemessage targetid
        204 list scheduleitem clinicid
        205 stamp collegemessage messageid updatetime
        206 list collegemessage targetid updatetime>=updatetime
        207 list collegemessage targetid
        252 delete customer customerid clinicid
        302 promotions offer clinicid
        303 pricedBill bill billidentity
        304 add bill billidentity
        320 list approve clinicid doctorid approvetype
        321 get approve oaapplyid clinicid
        323 update approve oaapplyid clinicid
        325 list approve clinicid doctorid approvetype
        355 studies image clinicid customerid
        357 add image sopuid
        400 add appointment scheduleidentity
        401 update appointment scheduleidentity clinicid
        402 list homebanner clinicid
        403 list blockitem clinicid
        404 list banner clinicid
        405 list course clinicid
        416 list information type
        421 list commodity clinicid commoditytype
        422 pay order orderid
        500 update consultorder orderid
        1907 add role kuserid
        1909 add usertype kuserid
        1984 videos chatvideo clinicid parentpathid childpathid
        1985 list graphicmsg clinicid
        1986 list chatvideogroup clinicid
        1996 get qrcode kuserid
        3525 delete record mediarecordidentity clinicid
        3530 clinicqr clinic clinicid
        3532 list doctor clinicid
        3533 business businessdetail clinicid doctorid
        3534 list businessdetail clinicid doctorid >detail
        3536 debts businessdetail clinicid doctorid treatment
        3537 doctorrank businessdetail clinicid
        3538 performance businessdetail clinicid doctorid
        3539 list businessdetail clinicid doctorid paydate>=starttime paydate<=endtime >detail
        3540 hotitems businessdetail clinicid doctorid
        3541 paytypes businessdetail clinicid doctorid >type
        3545 periodcharges businessdetail clinicid doctorid >detail
        3546 add image sopuid
        3547 add handleset handlesetguid
        3548 delete study studyidentity clinicid
        3549 list handleset clinicid flag
        3552 valid record mediarecordidentity
        3555 dispose study studyidentity
        3561 bills bill billidentity clinicid
        3562 charges charge billidentity clinicid
        3563 list record clinicid
        3569 list billexpend clinicid payoutdate>=starttime payoutdate<=endtime
        3570 patient customer customerid clinicid
        3573 add customer customerid
        3574 groups customergroup clinicid
        3575 list customer clinicid patgroup=PatGroup
        3577 list customer clinicid treatment
        3583 visitcustomer visit visitidentity clinicid
        3591 get appointment scheduleidentity clinicid
        3592 add appointment scheduleidentity
        3594 add articlelike id
        3596 list emrtemplate clinicid
        3597 get emrtemplatetext emrtemplateidentity clinicid
        3600 business businessdetail clinicid doctorid
        3601 worktags todaywork clinicid
        3602 list customer clinicid flag
        3603 list businessdetail clinicid doctorid paydate>=starttime paydate<=endtime >detail
        3604 paytypes businessdetail clinicid doctorid >type
        3605 doctorrank businessdetail clinicid
        3606 hotitems businessdetail clinicid doctorid
        3607 performance businessdetail clinicid doctorid
        3608 list businessdetail clinicid doctorid paydate>=starttime paydate<=endtime >detail
        3610 list markettype clinicid
        3611 list market clinicid channelid
        3615 business businessdetail clinicid doctorid
        3631 balance advancepay clinicid customerid
        3634 add refund id
        3640 add consultation faceconsultidentity
        3641 list consultation clinicid facepatientidentity
        3642 delete consultation faceconsultidentity clinicid
        @advancepay advpaybillidentity advancepayout advancepaytotal advpayman advpayremark paydate advrowno:0 receipt relatepatidentity updatetime datastatus:1
        @visit name retexamdoct
        3650 add advancepay advancepayidentity
        3651 prepaids advancepay clinicid advpaypatientidentity
        3660 group arrange workshiftdoctoridentity workshift
        3661 arranges arrange clinicid doctoridentity=doctorid workshiftdate>=starttime workshiftdate<=endtime
        3662 list workshift clinicid worktype
        3663 group workshift workshiftidentity group displayorder
        3664 list role clinicid
        3721 add notice id
        3723 delete notice clinicid senderid reciverid
        3731 list smstemplate clinicid smstemplatetype
        3733 list vipcard clinicid customerid
        3734 list customer clinicid vipcardid
        3735 list vipcardrecord clinicid customerid vipcardid
        3736 list vipcardright clinicid vipcardid
        3810 add feedback id
        6002 bindmobile account number
        6005 list dictionary clinicid dictionarytype
        6019 get emrlock clinicid
        6020 list icd clinicid
        6031 get customer customerid clinicid
        6045 list customer clinicid ~customername=key
        6046 add guidsremark id
        6047 add doctornote id
        6100 login account username password
        6101 login account openid
        6102 register account mobile
        6103 login account userid password
        6109 reset account mobile
        6118 list record userid
        6119 update account userid
        6132 join clinic dentalid doctorname password
        6136 join clinic dentalid
        6137 password account userid
        6138 newclinic clinic clinicid
        6139 list active clinicid
        6140 update active qrcodeid clinicid
        6141 extension activeuser clinicid qrcodeid
        6142 join clinic qrcode
        6201 update appointment scheduleidentity clinicid
        6202 update appointment scheduleidentity clinicid
        6203 add study studyidentity
        6204 list role clinicid
        6205 update role usergroupid clinicid
        6206 list role clinicid
        6212 get minicourse classid
        @comment datastatus:1
        6213 list comment classid >news
        6214 add comment commentid
        6215 update comment commentid classid
        6220 list loanproduct clinicid
        6221 list loanterm productid
        6222 loanapply loanapply applyid
        6223 list loanapply clinicid productid notifytype applystatus
        6224 loanstats loanapply clinicid
        6225 loanstats loanapply clinicid productid
        6226 get loanqrcode otherid clinicid
        6227 get loanproduct sortid
        6231 imagelink image sopuid=imageuid
        6232 get loanconfig clinicid
        6300 list banner clinicid
        6301 list course clinicid tag
        6303 coursedetail course signleid
        6304 get course seriesid >detail
        6305 list course clinicid
        6306 add follow anchorid
        6307 delete follow anchorid userid
        6308 list course anchorid=userid
        6309 followed follow userid
        6310 fans follow anchorid=userid
        6311 list purchaserecord userid
        6312 list purchase userid
        6313 list learnrecord userid
        6314 get anchorincome userid
        6315 get anchor anchorid
        6316 list course anchorid
        6317 list course anchorid
        6318 get anchorincome userid
        6319 months collegebill userid
        6320 list collegebill userid buytime>=starttime buytime<=endtime
        6322 pay order orderid
        6323 paid order orderid
        6324 pay withdrawal id withdrawalpw
        6326 sendcode sms mobile
        6327 checkcode account
        6328 update account userid
        6329 checkpw account userid withdrawalpw
        6330 get wechataccount userid
        6331 checkcode account
        6332 bindwechat wechataccount userid
        6333 list collegebill userid
        6335 update course signleid
        6336 get course signleid
        6337 add coupon codevalue
        6338 list coupon classid
        6339 update coupon codevalue classid
        6340 get coupon codevalue classid
        6341 delete purchase orderid
        6342 delete learnrecord learnid
        6343 add coursemessage id
        6344 add forbidden uid
        6345 list forbidden classid
        6346 delete forbidden uid clinicid
        6347 list forbidden classid forbiduserid
        6354 relatives relative clinicid ppatientidentity
        6355 relation relative ppatrelationidentity clinicid ppatientidentity
        6356 relation relative ppatrelationidentity clinicid ppatientidentity
        6357 relation relative ppatrelationidentity clinicid ppatientidentity
        6359 add coupon codevalue
        6360 collegesearch course
        6361 list account mobile
        6362 update coursemember inviterguid clinicid
        6363 add coursemember id
        6364 list coursemember signleid
        6365 delete coupon codevalue classid
        6366 get courserole signleid
        6367 add learnrecord learnid
        6368 get anchor classid
        6372 add coursesub subid
        6373 delete coursesub subid
        6374 subscribed coursesub userid
        6375 get video signleid
        6377 list consent clinicid
        6378 get clinic clinicid
        6381 get signature mediarecordidentity clinicid
        6383 list catalog clinicid
        6384 list course tag
        6385 list anchor clinicid
        6386 list course tag
        6387 add coursesource id
        6388 update course signleid
        6389 list course anchorid
        6390 review appapproved system ver1 ver2 ver3 ver4
        6391 list coursemessage signleid
        6392 add coursemessage messageid
        6393 delete coursemessage signleid
        10001 list study clinicid customerid
        10002 list chargingconfig clinicid
        10003 list recordtag clinicid type
        10004 list record clinicid customerid
        10005 get customer customerid clinicid
        10006 smsbalance smsaccount clinicid
        10007 add sms id
        10008 get clinic clinicid
        10012 inclinic agenda agendaidentity clinicid
        10015 list membercoupon clinicid customerid cardstatus
        10016 list membercoupon clinicid customerid marketcardid
        10017 chargeDetail bill billidentity
        10018 charge charge id
        10019 datalist scorerecord clinicid customerid
        10020 get vipuser clinicid
        10021 list linkcourse courseid
        10022 deletion writeoff userid 1
        10023 deletion writeoff userid 0
        10024 deletion writeoff userid
        10025 add shareuser mobile
        10026 delete shareuser mobile clinicid
        10027 list shareuser clinicid
        10209 get doctorfriend belonguserid bounduserid
        @chatmessage fromkuserid
        10212 stamp chatmessage msgid updatetime
        10213 get advertisement clinicuniqueid >mainadv
        10215 add doctorfriend id
        10216 add doctorfriend id
        10217 delete doctorfriend belonguserid bounduserid
        10218 stamp chatmessage msgid updatetime fromopenid=fromuserid openidtype:2
        10219 conversations chatmessage clinicid
        10220 chat chatmessage clinicid openid
        10221 get chatmessage clinicid
        10222 qrstring account userid
        10223 doctors account userid=searchid mobile
        10224 friends doctorfriend bounduserid
        10225 update doctorfriend bounduserid
        10226 delete doctorfriend belonguserid=bounduserid bounduserid=belonguserid
        10227 friends doctorfriend belonguserid
        10228 get doctorfriend belonguserid=userid
        10230 list customer clinicid ~name ~phone
        10300 add mallaccess id
        10311 get customer customerid clinicid
        11008 get professor professorid
        11009 list professorschedule professorid
        11010 schedule professorschedule
        @consultorder datastatus:0 operatestatus:-1
        11012 pay consultorder orderid
        11013 get consultorder orderid
        11014 list consultorder payUserid=userid
        11015 list professorschedule professorid
        11016 list consultorder payUserid=userid
        11018 update consultorder orderid
        11019 update professor professorid
        11020 list evaluate professorid
        11021 add evaluate id
        11030 update consultorder orderid
        11032 valid record mediarecordidentity
        11033 list record clinicid customerid orderid
        11036 earnings consultorder
        11037 list collegebill userid
        11038 list collegebill userid
        800000 list stockcategory clinicid
        800001 list stockitem clinicid stockitemtypeid=stockitemtypeId ~stockitemname=keyword
        800002 stocksums stockitem clinicid stockroomid stockitemtypeid ~stockitemname=keyword
        800003 list stockin clinicid stockroomid
        800004 lines stockin stockinidentity >stockdetails
        800005 list stockrecord clinicid stockitemcode=keyword
        800006 list stockroom clinicid
        800007 stockwarn stockitem clinicid stockroomid
        800008 stockwarn stockitem clinicid
        800009 order stockin stockinidentity
        800010 update stockin stockinidentity
        800011 update stockin stockinidentity
        800012 delete stockin stockinidentity
        800013 add stockno id
        800014 list supplier clinicid
        800015 order stockin stockinidentity
        800016 list stockout clinicid
        800017 lines stockout stockoutidentity >outdetails
        800018 list stockitem clinicid
        800019 list stockbatch clinicid stockitemidentity
        800020 order stockout stockoutidentity
        800021 update stockout stockoutidentity
        800022 update stockout stockoutidentity
        800023 delete stockout stockoutidentity
        800024 list inventory clinicid stockroomid
        800025 get inventory inventoryidentity
        800026 update inventory inventoryidentity
        800027 update inventory inventoryidentity
        800028 delete inventory inventoryidentity
        800029 update inventory inventoryidentity
        800030 update stockout stockoutidentity
        800031 list stockout clinicid stockroomid
        800032 list stockroom clinicid stockroomid
        800033 list stockin clinicid stockroomid
        800034 get stockin stockinidentity
        800035 update inventory inventoryidentity
        800036 update stockin stockinidentity=StockInIdentity
        800037 list stockitem clinicid stockitemtypeid ~stockitemname=keyword
        800038 get stockin stockinno=stockno
        800039 get stockout stockoutno=stockno
        800100 list coupontype clinicid
        800101 list giftpack clinicid giftpackguid
        800102 list membercoupon clinicid cardid
        800103 issuecoupons membercoupon cardid
        800104 add membercoupon id
        800300 list doctor clinicid
        800301 add smsnotice id
        800400 groupings customergroup clinicid
        800401 list customer clinicid patgroup=patgroupid
        800402 customers customer clinicid patgroup
        800501 business businessdetail clinicid doctorid
        800503 performance businessdetail clinicid doctorid
        800507 doctorrank businessdetail clinicid
        800600 captcha captcha
        800601 sendcode captcha mobile
        800900 daycount appointment starttime day totalcount clinicid doctorid starttime>=starttime starttime<=endtime
        800901 list appointment clinicid customerid doctorid scheduleidentity starttime>=starttime starttime<=endtime
        800902 list appointment clinicid customerid doctorid starttime>=starttime starttime<=endtime ~customername=condition
        800903 inclinic appointment clinicid status starttime>=starttime starttime<=endtime
        800904 addorlatest appointment scheduleidentity clinicid customerid
        800905 delete appointment scheduleidentity clinicid
        800907 inclinic agenda clinicid doctorid agendadate>=begindate agendadate<=enddate
        800908 add agenda agendaidentity
        800909 delete agenda agendaidentity clinicid
        800910 daycount visit date date count clinicid useridentity date>=starttime date<=endtime
        800911 visitcustomer visit clinicid customerid useridentity date>=starttime date<=endtime
        800912 visitcustomer visit clinicid useridentity date>=starttime date<=endtime
        800913 add visit visitidentity
        800914 delete visit visitidentity clinicid
        800915 get file fileid
        800920 billdisposes study clinicid customerid
        800921 bills bill clinicid customerid billidentity >bill
        800922 list record clinicid customerid
        800923 update customer customerid clinicid
        800930 add smsnotice id
        801001 list clinic chainid
        801002 list customer clinicid patgroup ~name=condition
        """;
}
