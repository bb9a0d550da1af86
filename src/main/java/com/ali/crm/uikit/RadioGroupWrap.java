package com.ali.crm.uikit;

import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Maps radio button ids to string values by index. values[i] belongs to radioBtnIds[i], so both
 * arrays need the same length.
 */
public class RadioGroupWrap {
    private RadioGroup rg;
    private int[] radioBtnIds;
    private String[] values;
    private String value = null;
    private RadioGroupActionCallBack callBack;
    /**
     * constructor use to init radiogroup
     * 
     * @param pRg
     * @param pRadioBtnIds all RadioButton's id under RadionGroup
     * @param pValues      the RadioBtn's Value linked by order of pRadioBtnIds
     */
    public RadioGroupWrap(RadioGroup pRg, int[] pRadioBtnIds, String[] pValues) {
        this(pRg, pRadioBtnIds, pValues, null);
    }

    /**
     * constructor use to init radiogroup
     * 
     * @param pRg
     * @param pRadioBtnIds
     * @param pValues the RadioBtn's Value linked by order of pRadioBtnIds
     * @param callBack
     */
    public RadioGroupWrap(RadioGroup pRg, int[] pRadioBtnIds, String[] pValues, RadioGroupActionCallBack callBack) {
        this.rg = pRg;
        this.radioBtnIds = pRadioBtnIds;
        this.values = pValues;
        this.callBack = callBack;
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id that is not listed, including -1 when the group is cleared, leaves
                // value and the callback untouched.
                for (int i = 0; i < radioBtnIds.length; i++) {
                    if (checkedId == radioBtnIds[i]) {
                        value = values[i];
                        if(callBack != null) {
                            callBack.doAction(values[i]);
                        }
                        Log.i("Radio", value.toString());
                        break;
                    }
                }
            }
        });
    }
    /**
     * get the value of selected radioButton。<br>
     * Notice: you need call {@link #isEmpty()} firstly ensure the value is not null
     * 
     * @return the value set as {@link #setValue(String)} or click some radiobutton
     */
    public String getValue() {
        return value;
    }

    /**
     * set the value of a radio
     * @param v
     */
    public void setValue(String v) {
        // v must be non-null. A v that matches no entry unchecks every button but keeps the
        // previous value.
        for (int i = 0; i < values.length; i++) {
            RadioButton dbtn = (RadioButton) rg.findViewById(radioBtnIds[i]);
            if (v.equals(values[i])) {
                this.value = v;
                boolean wasChecked = dbtn.isChecked();
                dbtn.setChecked(true);
                if(wasChecked && callBack != null) {
                    callBack.doAction(v);
                }
            } else {
                dbtn.setChecked(false);
            }
        }
    }
    /**
     * return true if no radio buttons selectd 
     * @return
     */
    public boolean isEmpty(){
		// value stays null until a listed button is checked or setValue gets a matching value.
		if(value==null){
			return true;
		}
		return false;
	}
    
    public interface RadioGroupActionCallBack{
        public void doAction(Object value);
    }
}
