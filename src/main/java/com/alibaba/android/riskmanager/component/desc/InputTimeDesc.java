/*
 * Marks an input descriptor whose sub type is "time", adding no fields of its own. It is created
 * by InputDesc's transform step and inherits JSON, parcel and equality behaviour unchanged.
 */
package com.alibaba.android.riskmanager.component.desc;

import android.os.Parcel;

public class InputTimeDesc extends InputDesc {
  public InputTimeDesc() {
    // The component type stays "INPUT"; only the class records the time kind.
    super("INPUT");
  }

  public InputTimeDesc(String title) {
    super("INPUT", title);
  }

  public InputTimeDesc(InputDesc inputDesc) {
    // Copies all the input fields; transformInputDesc uses this for the "time" sub type.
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

  protected InputTimeDesc(Parcel in) {
    super(in);
  }

  public static final Creator<InputTimeDesc> CREATOR = new Creator<InputTimeDesc>() {
    public InputTimeDesc createFromParcel(Parcel source) {
      // The type string comes before the parent's fields in the parcel.
      String componentType = source.readString();
      InputTimeDesc inputTimeDesc = new InputTimeDesc(source);
      inputTimeDesc.type = componentType;
      return inputTimeDesc;
    }

    public InputTimeDesc[] newArray(int size) {
      return new InputTimeDesc[size];
    }
  };
}
