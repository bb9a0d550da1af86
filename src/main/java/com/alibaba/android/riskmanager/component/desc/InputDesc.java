/*
 * Describes an "INPUT" component with suffix, placeholder, warning, maximum size and style.
 * Whether it comes from JSON, a parcel or a copy, the result passes through transformInputDesc,
 * which swaps in the date, time, address or QR code subclass when the sub type matches without
 * regard to case. InputSubType lists the recognised sub type strings. The parcel write and read
 * orders must stay in step.
 */
package com.alibaba.android.riskmanager.component.desc;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

public class InputDesc extends ComponentDesc {
  /**
   * Constant holder that cannot be instantiated; only the date, time, address and QR code values
   * cause a subclass to be chosen.
   */
  public static final class InputSubType {
    private InputSubType () {
    }
    public static final String INPUT = "input";
    public static final String TEXT = "text";
    public static final String PHONE = "phone";
    public static final String DECIMAL = "decimal";
    public static final String INT = "int";
    public static final String DATE = "date";
    public static final String TIME = "time";
    public static final String ADDRESS = "address";
    public static final String QRCODE = "qrcode";
  }
  protected String suffix;
  protected String placeholder;
  protected String warning;
  protected int maxSize;
  protected String style;

  /**
   * style is not compared, so two inputs that differ only in style are equal. Because of getClass,
   * an InputDateDesc never equals a plain InputDesc with the same fields.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    InputDesc inputDesc = (InputDesc) o;

    if (maxSize != inputDesc.maxSize) return false;
    if (suffix != null ? !suffix.equals(inputDesc.suffix) : inputDesc.suffix != null) return false;
    if (placeholder != null ? !placeholder.equals(inputDesc.placeholder) : inputDesc.placeholder != null)
      return false;
    return warning != null ? warning.equals(inputDesc.warning) : inputDesc.warning == null;

  }

  /**
   * Leaves out style, the same as equals, which keeps equal objects hashing equal.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (suffix != null ? suffix.hashCode() : 0);
    result = 31 * result + (placeholder != null ? placeholder.hashCode() : 0);
    result = 31 * result + (warning != null ? warning.hashCode() : 0);
    result = 31 * result + maxSize;
    return result;
  }

  public InputDesc() {
    super("INPUT");
  }

  /**
   * Copies only the base fields; the input fields keep their defaults (null strings, maxSize 0).
   */
  protected InputDesc(ComponentDesc componentDesc) {
    super(componentDesc);
  }

  public InputDesc(String title) {
    super("INPUT", title);
  }

  /**
   * Copies all five input fields; the subclass copy constructors rely on this.
   */
  public InputDesc(InputDesc inputDesc) {
    super(inputDesc);
    this.maxSize = inputDesc.maxSize;
    this.placeholder = inputDesc.placeholder;
    this.suffix = inputDesc.suffix;
    this.warning = inputDesc.warning;
    this.style = inputDesc.style;
  }

  /**
   * Lets a caller supply a type other than "INPUT".
   */
  protected InputDesc(String type, String title) {
    super(type, title);
  }

  public String getSuffix() {
    return suffix;
  }

  public void setSuffix(String suffix) {
    this.suffix = suffix;
  }

  public String getPlaceholder() {
    return placeholder;
  }

  public void setPlaceholder(String placeholder) {
    this.placeholder = placeholder;
  }

  public String getWarning() {
    return warning;
  }

  public void setWarning(String warning) {
    this.warning = warning;
  }

  public int getMaxSize() {
    return maxSize;
  }

  public void setMaxSize(int maxSize) {
    this.maxSize = maxSize;
  }

  public String getStyle() {
    return style;
  }

  public void setStyle(String style) {
    this.style = style;
  }

  @Override
  protected boolean isNeedVerifyValueField() {
    return true;
  }

  @Override
  protected void appendSubClassAttrsToJsonObject(JSONObject sb) throws JSONException {
    // maxSize is always written. Under org.json, a null string field removes its key rather than
    // storing null.
    super.appendSubClassAttrsToJsonObject(sb);
    sb.put("maxSize",maxSize);
    sb.put("placeholder",placeholder);
    sb.put("suffix",suffix);
    sb.put("warning",warning);
    sb.put("style",style);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order here (suffix, placeholder, warning, maxSize, style) must match the read order
    // in InputDesc(Parcel).
    super.writeToParcel(dest, flags);
    dest.writeString(this.suffix);
    dest.writeString(this.placeholder);
    dest.writeString(this.warning);
    dest.writeInt(this.maxSize);
    dest.writeString(this.style);
  }

  protected InputDesc(Parcel in) {
    // Expects the leading type string to be consumed already, as CREATOR does.
    super(in);
    this.suffix = in.readString();
    this.placeholder = in.readString();
    this.warning = in.readString();
    this.maxSize = in.readInt();
    this.style = in.readString();
  }

  public static final Creator<InputDesc> CREATOR = new Creator<InputDesc>() {
    public InputDesc createFromParcel(Parcel source) {
      String componentType = source.readString();
      InputDesc inputDesc = new InputDesc(source);
      inputDesc.type = componentType;
      // The result may be a subclass chosen by sub type, not the InputDesc just read.
      return transformInputDesc(inputDesc);
    }

    public InputDesc[] newArray(int size) {
      return new InputDesc[size];
    }
  };

  // Wraps the descriptor in the subclass matching its sub type, if there is one
  private static InputDesc transformInputDesc ( InputDesc inputDesc ) {
    InputDesc desc = inputDesc;
    String subType = inputDesc.getSubType();
    // For example, sub type "Date" matches DATE and gives an InputDateDesc, while "text" or a null
    // sub type keeps the plain InputDesc, since equalsIgnoreCase(null) is false.
    if (InputSubType.DATE.equalsIgnoreCase(subType)) {
      InputDateDesc dateDesc = new InputDateDesc(inputDesc);
      desc = dateDesc;
    } else if (InputSubType.TIME.equalsIgnoreCase(subType)) {
      InputTimeDesc timeDesc = new InputTimeDesc(inputDesc);
      desc = timeDesc;
    } else if (InputSubType.ADDRESS.equalsIgnoreCase(subType)) {
      InputAddressDesc addressDesc = new InputAddressDesc(inputDesc);
      desc = addressDesc;
    } else if (InputSubType.QRCODE.equalsIgnoreCase(subType)) {
      InputQRCodeDesc qrCodeDesc = new InputQRCodeDesc(inputDesc);
      desc = qrCodeDesc;
    }

    return desc;
  }

  static class JSonParser extends JsonParsers.AbsJSonParser<InputDesc> {

    @Override
    protected InputDesc executeParser(JSONObject jsonObject) throws JSONException {
      // A null JSON object gives null rather than an empty descriptor.
      if ( jsonObject == null ) {
        return null;
      }

      InputDesc inputDesc = new InputDesc();
      readValue(inputDesc, jsonObject);

      return transformInputDesc(inputDesc);
    }

    /**
     * Shared reader that fills an existing descriptor from the JSON keys.
     */
    static void readValue(InputDesc inputDesc, JSONObject jsonObject) throws JSONException {
      inputDesc.setSuffix(getString("suffix", jsonObject));
      inputDesc.setPlaceholder(getString("placeholder", jsonObject));
      inputDesc.setWarning(getString("warning", jsonObject));
      inputDesc.setMaxSize(getInt("maxSize", jsonObject));
      inputDesc.setStyle(getString("style", jsonObject));
      // The sub type must be set before transformInputDesc runs, because it drives the choice of
      // subclass.
      inputDesc.setSubType(getString("subType", jsonObject));
    }

    @Override
    protected InputDesc readComponentFromParcel(Parcel parcel) {
      // Unlike CREATOR, this reads no leading type string before the fields.
      InputDesc inputDesc = new InputDesc(parcel);
      return transformInputDesc(inputDesc);
    }

    @Override
    protected InputDesc buildInstance(ComponentDesc componentDesc) {
      InputDesc inputDesc = null;
      if ( componentDesc instanceof InputDesc) {
        InputDesc sourceDesc = (InputDesc)componentDesc;
        InputDesc inputDesc1 = new InputDesc(sourceDesc);
        inputDesc = transformInputDesc(inputDesc1);
      }

      return inputDesc;
    }
  }
}
