/*
 * Holds one SAC assessment parsed from JSON: nine text fields plus three lists of condition,
 * procedure and risk entries. fromJson fills everything in one pass, and the getters return the
 * stored values and lists as they are.
 */
package com.jalraria.doctor.app.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SACbean implements Serializable {
    private String mode;
    private String assessment;
    private ArrayList<ConditionBean> condition;
    private String defining;
    private String anatomicRisk;
    private String estheticRisk;
    private String complexity;
    private ArrayList<ProcedureBean> procedure;
    private String riskOfComplications;
    private ArrayList<RiskBean> risk;
    private String sACClassification;
    private String additionalComplexity;


    //解析sac的json
    public void fromJson(JSONObject jsonObject){
        // A null object leaves all fields unchanged.
        if(jsonObject == null){
            return;
        }

        // The JSON keys are capitalised, unlike the field names. optString gives "" for a missing
        // key, so all nine text fields are non-null after a call.
        mode = jsonObject.optString("Mode");
        assessment = jsonObject.optString("Assessment");
        defining = jsonObject.optString("Defining");
        anatomicRisk = jsonObject.optString("AnatomicRisk");
        estheticRisk = jsonObject.optString("EstheticRisk");
        complexity = jsonObject.optString("Complexity");
        riskOfComplications = jsonObject.optString("RiskOfComplications");
        sACClassification = jsonObject.optString("SACClassification");
        additionalComplexity = jsonObject.optString("AdditionalComplexity");

        // Each list is replaced by a new one only when its array is present. If the array is
        // absent, the list keeps its previous value, which is null on a fresh bean. Entries that
        // are not objects are skipped, so a list can be shorter than its array.
        JSONArray conditionArray = jsonObject.optJSONArray("Condition");
        if(conditionArray != null){
            condition = new ArrayList<>();
            for(int i=0; i<conditionArray.length(); i++){
                JSONObject obj = conditionArray.optJSONObject(i);
                if(obj != null){
                    ConditionBean cBean = new ConditionBean();
                    // A missing Key or Comment becomes "".
                    String key = obj.optString("Key");
                    String comment = obj.optString("Comment");
                    cBean.setKey(key);
                    cBean.setComment(comment);
                    condition.add(cBean);
                }
            }
        }
        JSONArray procedureArray = jsonObject.optJSONArray("Procedure");
        if(procedureArray != null){
            procedure = new ArrayList<>();
            for(int i=0; i<procedureArray.length(); i++){
                JSONObject pobj = procedureArray.optJSONObject(i);
                if(pobj != null){
                    ProcedureBean pBean = new ProcedureBean();
                    // Procedure and Risk entries use the lower-case key "text", unlike the
                    // capitalised keys above.
                    String text = pobj.optString("text");
                    pBean.setText(text);
                    procedure.add(pBean);
                }
            }
        }
        JSONArray riskArray = jsonObject.optJSONArray("Risk");
        if(riskArray != null){
            risk = new ArrayList<>();
            for(int i=0; i<riskArray.length(); i++){
                JSONObject robj = riskArray.optJSONObject(i);
                if(robj != null){
                    RiskBean rBean = new RiskBean();
                    String text = robj.optString("text");
                    rBean.setText(text);
                    risk.add(rBean);
                }
            }
        }
    }

    public String getMode() {
        return mode;
    }
    public String getAssessment() {
        return assessment;
    }
    /**
     * Returns the stored list itself, so changes made by the caller show up in this bean. It is
     * null if fromJson saw no Condition array.
     */
    public ArrayList<ConditionBean> getCondition() {
        return condition;
    }

    public String getDefining() {
        return defining;
    }
    public String getAnatomicRisk() {
        return anatomicRisk;
    }
    public String getEstheticRisk() {
        return estheticRisk;
    }
    public String getComplexity() {
        return complexity;
    }
    /**
     * null if no Procedure array has been parsed.
     */
    public ArrayList<ProcedureBean> getProcedure() {
        return procedure;
    }

    public String getRiskOfComplications() {
        return riskOfComplications;
    }
    /**
     * null if no Risk array has been parsed.
     */
    public ArrayList<RiskBean> getRisk() {
        return risk;
    }
    public String getsACClassification() {
        return sACClassification;
    }
    public String getAdditionalComplexity() {
        return additionalComplexity;
    }

}
