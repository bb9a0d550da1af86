/*
 * Marks an input descriptor whose sub type is "date", adding no fields of its own. It is created
 * by InputDesc's transform step and inherits JSON, parcel and equality behaviour unchanged.
 */
package com.alibaba.android.riskmanager.component.desc;

import android.os.Parcel;

public class InputDateDesc extends InputDesc {
  public InputDateDesc() {
    // The component type stays "INPUT"; only the class records the date kind.
    super("INPUT");
  }

  public InputDateDesc(String title) {
    super("INPUT", title);
  }

  public InputDateDesc(InputDesc inputDesc) {
    // Copies all the input fields; transformInputDesc uses this for the "date" sub type.
    super(inputDesc);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  protected InputDateDesc(Parcel in) {
    super(in);
  }

  public static final Creator<InputDateDesc> CREATOR = new Creator<InputDateDesc>() {
    public InputDateDesc createFromParcel(Parcel source) {
      // The type string comes before the parent's fields in the parcel.
      String componentType = source.readString();
      InputDateDesc inputDateDesc = new InputDateDesc(source);
      inputDateDesc.type = componentType;
      return inputDateDesc;
    }

    public InputDateDesc[] newArray(int size) {
      return new InputDateDesc[size];
    }
  };
}
