/*
 * Uploads image files to the clinic server and fetches or saves image-related records there.
 * Static upload methods check the files, wrap them with text fields in a ProgressMultipartEntity
 * built by the private builders, and post it through ConnectManager. Instance methods post JSON
 * requests tagged with a numeric funcid and read the reply. loadCustomerImageGroups refills two
 * instance lists that getImageGroupList hands out afterwards, so callers must load before reading.
 * Failures are printed and returned as null, false or an unchanged result, never thrown.
 */
package com.jalraria.doctor.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.jalraria.doctor.app.callinterface.UploadProgressListener;
import com.jalraria.doctor.app.basedata.ApiInterface;
import com.jalraria.doctor.app.basedata.MyApplication;
import com.jalraria.doctor.app.bean.C1_CustomerImageGroupBean;
import com.jalraria.doctor.app.bean.C1_CustomerImgBean;
import com.jalraria.doctor.app.bean.ConformConsentList;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.app.utils.Logger;
import com.jalraria.doctor.net.ConnectManager;
import com.jalraria.doctor.net.ProgressMultipartEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 操作客户图片的数据访问类
 */
public class CustomerImageUploader {

    /**
     * All image groups from the latest loadCustomerImageGroups call, merged by study; cleared at
     * the start of every load, so lists handed out by getImageGroupList change under the caller on
     * the next load.
     */
    private List<C1_CustomerImageGroupBean> imageGroups = new ArrayList<C1_CustomerImageGroupBean>();
    /**
     * Companion to imageGroups holding only groups that contain pure images, with each group's
     * image list replaced by its only-image list; filled and cleared together with imageGroups.
     */
    private List<C1_CustomerImageGroupBean> onlyImageGroups = new ArrayList<C1_CustomerImageGroupBean>();

    /**
     * 上传客户图片
     *
     * @param context 上下文
     * @param customerid 客户ID
     * @param filePath 文件路径
     * @param imageUid 图片UID
     * @param uploadProgressListener 进度回调接口
     * @param printLog
     * @return 服务器返回结果
     */
    public static String uploadCustomerImage(Context context, String customerid, String filePath, String imageUid, UploadProgressListener uploadProgressListener, boolean printLog) {

        // Any exception from stream handling, entity building or the post is caught below and
        // turned into a null result.
        try {
            File realFile = new File(filePath);
            // A missing file ends the upload at once with null, before any stream or request is
            // made.
            if (!realFile.exists()) {
                return null;
            }
            FileInputStream fileInputStream = null;
            long fileSize = 0;

            // The stream is opened only to read available(), which becomes the progress total; if
            // opening fails the total stays 0 and the upload still goes ahead.
            try {
                fileInputStream = new FileInputStream(realFile);
                fileSize = fileInputStream.available();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            }
            // The entity also reads the current clinic and user from UserSession, so a session
            // must be active before this call.
            ProgressMultipartEntity multipartEntity = buildCustomerImageEntity(context, customerid, imageUid, uploadProgressListener, realFile, fileSize);

            // The local path is passed along with the entity, and printLog is forwarded as the
            // post's message flag; the server reply string is returned as is.
            return ConnectManager.postUploadResult(context, ApiInterface.getUploadCustomerImageUrl(), multipartEntity, filePath,printLog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 上传报告图片
     *
     * @param context
     * @param studyidentity
     * @param customerid
     * @param filePath
     * @param imageUid
     * @param uploadProgressListener
     * @return
     */
    public static String uploadStudyImage(Context context, String studyidentity, String customerid, String filePath, String imageUid, UploadProgressListener uploadProgressListener) {
        // Same as the flagged variant with messages turned off.
        return uploadStudyImageWithFlag(context, studyidentity, customerid, filePath, imageUid, uploadProgressListener, false);
    }

    /**
     * 上传图片
     *
     * @param context
     * @param studyidentity  报告ID可选。
     * @param customerid     客户ID
     * @param filePath       本地存储文件路径
     * @param imageUid       图片唯一ID
     * @param uploadProgressListener
     * @param isShowMessage
     * @return
     */
    public static String uploadStudyImageWithFlag(Context context, String studyidentity, String customerid, String filePath, String imageUid, UploadProgressListener uploadProgressListener, boolean isShowMessage) {


        // Follows the same steps as uploadCustomerImage; the only difference is the optional
        // studyidentity part added by buildStudyImageEntity.
        try {
            File realFile = new File(filePath);
            if (!realFile.exists()) {
                return null;
            }
            FileInputStream fileInputStream = null;
            long fileSize = 0;

            try {
                fileInputStream = new FileInputStream(realFile);
                fileSize = fileInputStream.available();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            }
            // An empty or null studyidentity leaves that part out, so the request then matches a
            // plain customer image upload.
            ProgressMultipartEntity multipartEntity = buildStudyImageEntity(context, studyidentity, customerid, imageUid, uploadProgressListener, realFile, fileSize);

            // Posts to the same customer image endpoint as uploadCustomerImage; the server tells
            // the two apart only by the presence of studyidentity.
            return ConnectManager.postUploadResult(context, ApiInterface.getUploadCustomerImageUrl(), multipartEntity, filePath, isShowMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 上传电子签名图片到文件服务器
     *
     * @param context
     * @param mediarecordidentity
     * @param uploadProgressListener
     * @param isShowMessage
     * @param filepaths
     */
    public static String uploadRecordSignImages(Context context, String mediarecordidentity, UploadProgressListener uploadProgressListener, boolean isShowMessage, String... filepaths) {

        // With no paths, the loop is skipped and an entity with only the text parts is posted with
        // a progress total of 0.
        int length = filepaths.length; //长度
        File[] files = new File[filepaths.length];
        long totalLength = 0;

        try {
            // Sums the channel sizes of all files to give the progress total; for example files of
            // 1000 and 2500 bytes give 3500. A missing file throws here, so the whole batch
            // returns null and nothing is sent.
            for (int i = 0; i < length; i++)//填充
            {
                files[i] = new File(filepaths[i]);
                FileInputStream fis = new FileInputStream(files[i]);
                FileChannel fc = fis.getChannel();
                totalLength += fc.size();
                fc.close();
            }

            // Every file goes into the same entity, so all signatures are sent in one request.
            ProgressMultipartEntity filePartEntity = buildMediaRecordEntity(mediarecordidentity, uploadProgressListener, totalLength, files);

            // An empty string is passed as the local path, since this request has several files
            // rather than one.
            return ConnectManager.postUploadResult(context, ApiInterface.getUploadRecodSignImageUrl(), filePartEntity, "", isShowMessage); //上传文件
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 上传客户签名图片到文件服务器
     *
     * @param context
     * @param customerid
     * @param fileIdentity
     * @param uploadProgressListener
     * @param isShowMessage
     * @param filepaths
     * @return
     */
    public static String uploadCustomerSignImages(Context context, String customerid, String fileIdentity, UploadProgressListener uploadProgressListener, boolean isShowMessage, String... filepaths) {

        // Same size summing and failure rule as uploadRecordSignImages: one unreadable path makes
        // the method return null before any request.
        int length = filepaths.length;//长度
        File[] files = new File[filepaths.length];
        long totalLength = 0;
        try {
            for (int i = 0; i < length; i++) {
                files[i] = new File(filepaths[i]);
                FileInputStream fis = new FileInputStream(files[i]);
                FileChannel fc = fis.getChannel();
                totalLength += fc.size();
                fc.close();
            }

            // Unlike the record variant, this entity carries customerid and fileIdentity instead
            // of a media record identity.
            ProgressMultipartEntity filePartEntity = buildCustomerSignEntity(customerid, fileIdentity, uploadProgressListener, totalLength, files);

            return ConnectManager.postUploadResult(context, ApiInterface.getUploadCustomerSignImageUrl(), filePartEntity, "", isShowMessage); //上传文件
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * <pre>
     * 上传Dicom图片后，客户端向后台提交图片的标识
     * </pre>
     *
     * @param context    上下文
     * @param customerid 客户ID
     * @param studyuid
     * @param seriesuid
     * @param sopuid
     * @return 是否成功
     */
    public synchronized boolean submitDicomInstance(Context context, String customerid, String studyuid, String seriesuid, String sopuid) {

        // Success means only that the post returned a non-null reply; the reply text itself is not
        // checked.
        JSONObject jo = new JSONObject();
        boolean returnBoolean = false;
        try {
            // funcid selects the server operation; 357 is the one this method uses to register an
            // uploaded DICOM instance by its study, series and SOP UIDs.
            jo.put("funcid", 357);
            // Reads the clinic from the current session, so this needs an active session with a
            // selected clinic.
            jo.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            jo.put("studyuid", studyuid);
            jo.put("customerid", customerid);
            jo.put("seriesuid", seriesuid);
            jo.put("sopuid", sopuid);
            String jstr = ConnectManager.postJson(context, ApiInterface.getURL(), jo, true);
            if (jstr != null) {
                returnBoolean = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnBoolean;
    }


    /**
     * 获取同意书列表
     *
     * @param context
     * @param consentform
     * @return
     */
    public synchronized boolean fetchConsentList(Context context, @NonNull List<ConformConsentList> consentform) {

        // The annotation does not stop a null at runtime; a null list returns false without any
        // request.
        if (consentform == null) return false;

        JSONObject jo = new JSONObject();
        boolean returnBoolean = false;
        try {
            // 6377	获取同意书列表
            jo.put("funcid", 6377);
            jo.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            // Uses the flagged post variant with the extra false and true arguments, unlike the
            // plain postJson used elsewhere in this class.
            String jstr = ConnectManager.postJsonFlagged(context, ApiInterface.getURL(), jo, false, true);
            if (jstr != null) {
                // The caller's list is cleared only once a reply has arrived, so a failed request
                // leaves its old contents intact; a parse error later on can leave it partly
                // filled while false is returned.
                consentform.clear();
                JSONObject clinic = new JSONObject(jstr);
                if (clinic.has("records")) {
                    // Each record becomes one ConformConsentList; fields missing from a record are
                    // simply left unset on that item.
                    JSONArray ja = clinic.getJSONArray("records");
                    if (ja != null) {

                        int m = ja.length();
                        for (int i = 0; i < m; i++) {
                            ConformConsentList info = new ConformConsentList();
                            JSONObject temp = ja.getJSONObject(i);
                            if (temp.has("fileidentity")) {
                                info.setFileidentity(temp.getString("fileidentity"));
                            }

                            if (temp.has("clinicuniqueid")) {
                                info.setClinicuniqueid(temp.getString("clinicuniqueid"));
                            }

                            if (temp.has("electsign")) {
                                info.setElectsign(temp.getString("electsign"));
                            }

                            if (temp.has("picurl")) {
                                info.setPicurl(temp.getString("picurl"));
                            }

                            if (temp.has("filefun")) {
                                info.setFilefun(temp.getString("filefun"));
                            }

                            consentform.add(info);
                        }

                        // True once the records array was read, even if it was empty; a reply
                        // without records leaves the list cleared and returns false.
                        returnBoolean = true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnBoolean;
    }

    /**
     * Asks the server (funcid 6381) for the signature files of a visit and returns them as an
     * array, or null when the request fails, the reply lacks elecsign, or that value is empty. The
     * customeridentity argument is sent under the mediarecordidentity key.
     */
    public synchronized String[] fetchElecSignUrls(Context context, String customeridentity, String clinicid) {


        JSONObject jo = new JSONObject();
        String[] returnStrings = null;
        try {
            // 6381	获取就诊签字文件
            jo.put("funcid", 6381);
            jo.put("mediarecordidentity", customeridentity);
            jo.put("clinicid", clinicid);

            String jstr = ConnectManager.postJsonFlagged(context, ApiInterface.getURL(), jo, false, true);
            if (jstr != null) {
                JSONObject clinic = new JSONObject(jstr);
                if (clinic.has("elecsign")) {
                    String elecsign = clinic.getString("elecsign");
                    if (!TextUtils.isEmpty(elecsign)) {

                        // The pipe must be escaped because split takes a regular expression; for
                        // example "a.jpg|b.jpg" gives two entries, and a trailing pipe adds no
                        // empty entry since split drops trailing empty strings.
                        returnStrings = elecsign.split("\\|");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnStrings;
    }

    /**
     * 取得图片
     *
     * @param context
     * @param clinicid
     * @param groupType
     * @param group_no
     * @param image_no
     * @param customerid
     * @param customeridentity
     * @param timebegin
     * @param timeend
     * @param updatetime
     * @param page
     * @param data
     * @return
     */
    public synchronized int[] loadCustomerImageGroups(Context context, String clinicid,
                                                      int groupType, int group_no, int image_no, String customerid,
                                                      String customeridentity, String timebegin, String timeend,
                                                      String updatetime, int page, HashMap<String, C1_CustomerImgBean> data) {


        // Both result lists are emptied before the request, so a failed load leaves them empty
        // rather than holding the previous result.
        imageGroups.clear();
        onlyImageGroups.clear();

        JSONObject jo = new JSONObject();
        int[] returnInts = null;
        try {
            //355	获取客户图像信息
            jo.put("funcid", 355);
            jo.put("grouptype", groupType);
            jo.put("clinicid", clinicid);
            jo.put("customerid", customerid);
            jo.put("imageidentity", customeridentity);
            jo.put("timebegin", timebegin);
            jo.put("timeend", timeend);
            jo.put("updatetime", updatetime);
            jo.put("page", page);
            jo.put("group_no", group_no);
            jo.put("image_no", image_no);
            // Together with group_no and image_no above, this asks the server for the newer record
            // format that fromNewJson parses; the group_no and image_no returned below are meant
            // to be sent back on the next page request.
            jo.put("isnew", 1);

            String jstr = ConnectManager.postJson(context, ApiInterface.getURL(), jo, true);
            if (jstr != null) {

                // The result holds group_no, image_no and more, in that order; a key missing from
                // the reply leaves its slot at 0.
                returnInts = new int[3];
                JSONObject clinic = new JSONObject(jstr);
                if (clinic.has("group_no")) {
                    returnInts[0] = clinic.optInt("group_no");
                }

                if (clinic.has("image_no")) {
                    returnInts[1] = clinic.optInt("image_no");
                }

                if (clinic.has("more")) {
                    returnInts[2] = clinic.optInt("more");
                }

                // A reply without records throws here; the exception is caught below, and the
                // already filled counters are still returned with empty group lists.
                JSONArray ja = clinic.getJSONArray("records");
                int size = ja.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jb = ja.getJSONObject(i);
                    C1_CustomerImageGroupBean ig = new C1_CustomerImageGroupBean();
                    // Each record is parsed twice into separate beans, so replacing ogrb's image
                    // list below cannot change the list held by ig.
                    C1_CustomerImageGroupBean ogrb = new C1_CustomerImageGroupBean();

                    ig.fromNewJson(jb, data);
                    ogrb.fromNewJson(jb, data);
                    // A group is kept only if it has a study time and at least one image, and its
                    // only-image twin is considered only when this holds.
                    if (!TextUtils.isEmpty(ig.StudyTime) && ig.getM_img_list().size() > 0) {
                        imageGroups.add(ig);
                        if (ogrb.getM_only_img_list().size() > 0) {
                            // The only-image group exposes just its pure images through the normal
                            // image list, copied so the two lists do not share storage.
                            ogrb.setM_img_list(new ArrayList<>(ogrb.getM_only_img_list()));
                            onlyImageGroups.add(ogrb);
                        }
                    }

                }
            }
            // Merging happens after the whole page is parsed, so groups from different records of
            // one study end up as one entry.
            if (imageGroups.size() > 0) {
                mergeGroupsByStudy(groupType, imageGroups);
            }
            if (onlyImageGroups.size() > 0) {
                mergeGroupsByStudy(groupType, onlyImageGroups);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnInts;
    }

    /**
     * Returns the live list objects rather than copies; a later loadCustomerImageGroups clears and
     * refills them.
     */
    public List<C1_CustomerImageGroupBean> getImageGroupList(boolean onlyImage) {
        if (onlyImage) {
            return onlyImageGroups;
        } else {
            return imageGroups;
        }
    }

    /**
     * 按检查时间（groupType为1时）或报告ID合并图片分组
     *
     * @param groupType
     * @param groupBeanList
     */
    public void mergeGroupsByStudy(int groupType, List<C1_CustomerImageGroupBean> groupBeanList) {
        // Merges groups that share a key into the first group seen with that key, then replaces
        // the list contents with one group per key. Example: three groups with study times A, B, A
        // and groupType 1 give two groups, where A holds the images of both A groups.
        if (groupBeanList.size() == 0) return;

        Map<String, C1_CustomerImageGroupBean> studyGroups = new HashMap<>();
        for (C1_CustomerImageGroupBean groupBean : groupBeanList) {
            if (groupBean == null) continue;

            //判断分组格式
            String key;
            // groupType 1 groups by study time; any other value groups by study id.
            if (groupType == 1)
                key = groupBean.getStudyTime();
            else
                key = groupBean.getStudyid();

            // HashMap accepts a null key, so all groups whose key is null are merged into one.
            C1_CustomerImageGroupBean group = studyGroups.get(key);
            if (group == null) {
                studyGroups.put(key, groupBean);
            } else {
                // Images are appended to the first group's own lists, so that bean is changed in
                // place while the later beans are dropped.
                group.getM_img_list().addAll(groupBean.getM_img_list());
                group.getM_only_img_list().addAll(groupBean.getM_only_img_list());//添加纯图片列表
            }
        }

        // The rebuilt list follows HashMap iteration order, not the order of the input list.
        Iterator<Map.Entry<String, C1_CustomerImageGroupBean>> iterator = studyGroups.entrySet().iterator();
        List<C1_CustomerImageGroupBean> list = new ArrayList<>();
        while (iterator.hasNext()) {
            Map.Entry<String, C1_CustomerImageGroupBean> entry = iterator.next();
            if (entry == null) continue;
            list.add(entry.getValue());
        }

        // If every input entry was null, the map stays empty and the original list is left
        // untouched.
        if (list.size() > 0) {
            groupBeanList.clear();
            groupBeanList.addAll(list);
        }

        studyGroups.clear();
    }

    /**
     * 保存图片相关信息
     *
     * @param context
     * @param customeridentity
     * @param studyuid
     * @param seriesuid
     * @param sopuid
     * @param title
     * @param description
     * @param remark
     * @return
     */
    public synchronized boolean saveImageDescription(Context context, String customeridentity, String studyuid, String seriesuid, String sopuid, String title, String description, String remark) {
        JSONObject jo = new JSONObject();
        boolean returnBoolean = false;
        try {
            // funcid 3546 saves the title, body position and content description for one image
            // identified by its study, series and SOP UIDs; success again means only a non-null
            // reply.
            jo.put("funcid", 3546);
            jo.put("studyuid", studyuid);
            jo.put("seriesuid", seriesuid);
            jo.put("clinicid", UserSession.getCurrentClinic().getClinicid());
            jo.put("customerid", customeridentity);
            jo.put("sopuid", sopuid);
            jo.put("title", title);
            // The description argument is stored as the body position and the remark as the
            // content description.
            jo.put("bodyposition", description);
            jo.put("contentdescription", remark);

            String jstr = ConnectManager.postJson(context, ApiInterface.getURL(), jo, true);
            if (jstr != null) {
                returnBoolean = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnBoolean;
    }

    @NonNull
    private static ProgressMultipartEntity buildCustomerImageEntity(Context context, String customerid, String imageUid, UploadProgressListener uploadProgressListener, File realFile, long fileSize) throws UnsupportedEncodingException {

        // The size given here is the total that the listener's progress is measured against.
        ProgressMultipartEntity entity = new ProgressMultipartEntity(uploadProgressListener, fileSize);
        entity.addPart("file", new FileBody(realFile, "image/jpg"));
        entity.addPart("patientid", new StringBody(customerid, Charset.forName("UTF-8")));
        entity.addPart("clinicid", new StringBody(UserSession.getCurrentClinic().getClinicid(), Charset.forName("UTF-8")));
        entity.addPart("imageuid", new StringBody(imageUid, Charset.forName("UTF-8")));
        entity.addPart("userid", new StringBody(UserSession.getUserInfo().getUserid(), Charset.forName("UTF-8")));
        // Device is always sent as the fixed value "1", and version carries the application name.
        entity.addPart("device", new StringBody("1", Charset.forName("UTF-8")));
        entity.addPart("version", new StringBody(MyApplication.APP_NAME, Charset.forName("UTF-8")));
        Logger.error("上传地址:" + ApiInterface.getUploadCustomerImageUrl());
        return entity;
    }

    @NonNull
    private static ProgressMultipartEntity buildStudyImageEntity(Context context, String studyidentity, String customerid, String imageUid, UploadProgressListener uploadProgressListener, File realFile, long fileSize) throws UnsupportedEncodingException {
        ProgressMultipartEntity entity = new ProgressMultipartEntity(uploadProgressListener, fileSize);
        entity.addPart("file", new FileBody(realFile, "image/jpg"));
        entity.addPart("patientid", new StringBody(customerid, Charset.forName("UTF-8")));
        entity.addPart("clinicid", new StringBody(UserSession.getCurrentClinic().getClinicid(), Charset.forName("UTF-8")));
        // studyidentity is sent only when non-empty, which is how this request differs from
        // buildCustomerImageEntity.
        if (!TextUtils.isEmpty(studyidentity)) {
            entity.addPart("studyidentity", new StringBody(studyidentity, Charset.forName("UTF-8")));
        }
        entity.addPart("imageuid", new StringBody(imageUid, Charset.forName("UTF-8")));
        entity.addPart("userid", new StringBody(UserSession.getUserInfo().getUserid(), Charset.forName("UTF-8")));
        entity.addPart("device", new StringBody("1", Charset.forName("UTF-8")));
        entity.addPart("version", new StringBody(MyApplication.APP_NAME, Charset.forName("UTF-8")));
        Logger.error("上传地址:" + ApiInterface.getUploadCustomerImageUrl());
        return entity;
    }

    @NonNull
    private static ProgressMultipartEntity buildMediaRecordEntity(String mediarecordidentity, UploadProgressListener uploadProgressListener, long totalLength, @NonNull File... filepaths) throws UnsupportedEncodingException {
        // Progress is measured against the summed size of all files, since they all stream in this
        // one entity.
        ProgressMultipartEntity filePartEntity = new ProgressMultipartEntity(uploadProgressListener, totalLength);

        int length = filepaths.length;
        filePartEntity.addPart("clinicid", new StringBody(UserSession.getCurrentClinic().getClinicid(), Charset.forName("UTF-8")));
        filePartEntity.addPart("mediarecordidentity", new StringBody(mediarecordidentity, Charset.forName("UTF-8")));
        for (int i = 0; i < length; i++) {
            // Each file is added under the same part name files[], so the server receives them as
            // one list in the given order.
            filePartEntity.addPart("files[]", new FileBody(filepaths[i], "image/jpg"));
        }
        return filePartEntity;
    }

    @NonNull
    private static ProgressMultipartEntity buildCustomerSignEntity(String customerid, String fileidentity, UploadProgressListener uploadProgressListener, long totalLength, @NonNull File... filepaths) throws UnsupportedEncodingException {
        ProgressMultipartEntity filePartEntity = new ProgressMultipartEntity(uploadProgressListener, totalLength);

        int length = filepaths.length;
        filePartEntity.addPart("clinicid", new StringBody(UserSession.getCurrentClinic().getClinicid(), Charset.forName("UTF-8")));
        // fileidentity and customerid tie the uploaded signatures to a document and a customer,
        // where the media record variant uses a visit identity instead.
        filePartEntity.addPart("fileidentity", new StringBody(fileidentity, Charset.forName("UTF-8")));
        filePartEntity.addPart("customerid", new StringBody(customerid, Charset.forName("UTF-8")));
        for (int i = 0; i < length; i++) {
            filePartEntity.addPart("files[]", new FileBody(filepaths[i], "image/jpg"));
        }
        return filePartEntity;
    }
}
