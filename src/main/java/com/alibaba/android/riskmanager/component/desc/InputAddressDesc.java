/*
 * Marks an input descriptor whose sub type is "address", adding no fields of its own. It is
 * produced by InputDesc's transform step and relies on the parent for JSON, parcel and equality
 * handling.
 */
package com.alibaba.android.riskmanager.component.desc;

import android.os.Parcel;

public class InputAddressDesc extends InputDesc {
  public InputAddressDesc() {
    // The component type stays "INPUT"; only the class records the address kind.
    super("INPUT");
  }

  public InputAddressDesc(String title) {
    super("INPUT", title);
  }

  public InputAddressDesc (InputDesc inputDesc ) {
    // Copies all the input fields; transformInputDesc uses this to wrap a parsed InputDesc.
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


  protected InputAddressDesc(Parcel in) {
    super(in);
  }

  public static final Creator<InputAddressDesc> CREATOR = new Creator<InputAddressDesc>() {
    public InputAddressDesc createFromParcel(Parcel source) {
      // The type string comes before the parent's fields in the parcel.
      String componentType = source.readString();
      InputAddressDesc inputAddressDesc = new InputAddressDesc(source);
      inputAddressDesc.type = componentType;
      return inputAddressDesc;
    }

    public InputAddressDesc[] newArray(int size) {
      return new InputAddressDesc[size];
    }
  };
}
