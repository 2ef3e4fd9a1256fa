/*
 * Runs a chain of remote requests for a name. requestCheck fetches a relation status, and
 * onSendResult reports success for status 1; for any other status it asks the listener whether to
 * go on. If so, sendData posts an id pair, and for status 3 submitRecord follows with a second
 * bind. Each request is a RequestTask given a code, a result callback and an
 * executeRunnableRequestData override that makes the remote call. busy is shared by all steps: it
 * is set when the status request runs and cleared where the chain ends.
 */
package com.jalraria.doctor.app.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jalraria.doctor.api.DoctorRemote;
import com.jalraria.doctor.app.callinterface.ResponseResultInterface;
import com.jalraria.doctor.app.dao.UserSession;
import com.jalraria.doctor.task.RequestTask;

public class RecordUploader {
    private Context context;
    private UploadListener listener;
    private boolean busy;
    private boolean completed;

    public interface UploadListener{
        /**
         * The return value is read only after a status other than 1: true continues to sendData
         * and false stops the chain.
         */
        boolean onUploadResult(boolean result);
        void onUploadFailed();
    }

    public RecordUploader(Context c ,UploadListener listener){
        context = c;
        this.listener = listener;
    }

    /**
     * Set by sendData before its request is built, so executeRunnableRequestData reads the pair
     * chosen for this type.
     */
    private String ownerId = "";
    private String recordValue = "";

    private void submitRecord(final String name){
        if (TextUtils.isEmpty(name)) return;
        new RequestTask(10216, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int resultCode, Object resultObject) {
                // resultObject must be a Boolean here; a null would fail on unboxing.
                boolean b = (boolean) resultObject;
                busy = false;
                if(listener!=null){
                    if(b){
                        listener.onUploadResult(b);
                    }else {
                        listener.onUploadFailed();
                    }
                }
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                return DoctorRemote.bindDoctorForUser(context,UserSession.getUserInfo().getUserid(),name);
            }
        };
    }

    // type 决定当前用户 id 与传入 id 分别放在哪一侧
    private void sendData(final String name, final int type){
        // Types 0 and 3 send the current user id as owner and name as value, and type 2 swaps
        // them. Any other type keeps ownerId from before and the request returns false, so the
        // listener gets onUploadFailed.
        recordValue = name;
        if(type == 0){
            recordValue = name;
            ownerId = UserSession.getUserInfo().getUserid();
        }else if(type == 2){
            recordValue = UserSession.getUserInfo().getUserid();
            ownerId = name;
        }else if(type == 3){
            recordValue = name;
            ownerId = UserSession.getUserInfo().getUserid();
        }
        if (TextUtils.isEmpty(name)) return;
        new RequestTask(10215, new ResponseResultInterface() {
            @Override
            public void OnResponseResults(int resultCode, Object resultObject) {
                boolean b = (boolean) resultObject;
                if(b){
                    // Type 3 leaves busy set, since submitRecord's callback clears it.
                    if(type == 3){
                        submitRecord(name);
                    }else {
                        if(listener!=null){
                            listener.onUploadResult(b);
                        }
                        busy = false;
                    }
                }else {
                    busy = false;
                    if(listener!=null){
                        listener.onUploadFailed();
                    }
                }
            }
        }) {
            @Override
            public Object executeRunnableRequestData() {
                if(type == 0 || type == 2 || type == 3){
                    return DoctorRemote.bindDoctorForUserPair(context,ownerId,recordValue);
                }
                return false;
            }
        };
    }

    private void onSendResult(final String name,int resultCode, Object resultObject){
        int typeCode = (int) resultObject;
        completed = typeCode == 1;
        if(typeCode != 1){
            if(listener == null){
                busy = false;
                return;
            }
            if(listener.onUploadResult(false)){
                sendData(name,typeCode);
            }else {
                busy = false;
            }
        }else {
            busy = false;
            if(listener!=null){
                listener.onUploadResult(true);
            }
        }
    }

    public void requestCheck(final String name){
        if (TextUtils.isEmpty(name)) return;
        new RequestTask(10209, (resultCode, resultObject) -> onSendResult(name,resultCode,resultObject)) {
            @Override
            public Object executeRunnableRequestData() {
                // busy becomes true when the request body runs, not when requestCheck returns.
                busy = true;
                return DoctorRemote.getRelationStatus(context,name);
            }
        };
    }

    public boolean isBusy(){
        return busy;
    }
}
