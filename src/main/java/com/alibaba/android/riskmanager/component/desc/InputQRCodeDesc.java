/*
 * Marks an input descriptor whose sub type is "qrcode", adding no fields of its own. It is created
 * by InputDesc's transform step and inherits the parent's JSON, parcel and equality behaviour.
 */
package com.alibaba.android.riskmanager.component.desc;

import android.os.Parcel;

public class InputQRCodeDesc extends InputDesc {
  public InputQRCodeDesc() {
    // The component type stays "INPUT"; only the class records the QR code kind.
    super("INPUT");
  }

  public InputQRCodeDesc(String title) {
    super("INPUT", title);
  }

  public InputQRCodeDesc (InputDesc inputDesc ) {
    // Copies all the input fields; transformInputDesc uses this for the "qrcode" sub type.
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


  protected InputQRCodeDesc(Parcel in) {
    super(in);
  }

  public static final Creator<InputQRCodeDesc> CREATOR = new Creator<InputQRCodeDesc>() {
    public InputQRCodeDesc createFromParcel(Parcel source) {
      // The type string comes before the parent's fields in the parcel.
      String componentType = source.readString();
      InputQRCodeDesc inputQRCodeDesc = new InputQRCodeDesc(source);
      inputQRCodeDesc.type = componentType;
      return inputQRCodeDesc;
    }

    public InputQRCodeDesc[] newArray(int size) {
      return new InputQRCodeDesc[size];
    }
  };
}
