/*
 * Describes a "GROUP" container component: a tip, an action type, an optional dialog descriptor
 * and an ordered list of child component descriptors. A group is built in three ways: from JSON by
 * the nested parser, which picks a parser for each child by its "type" field; from a Parcel, where
 * CREATOR reads the type string before the group's own fields; or by copying another group, which
 * rebuilds each child through the parser registered for that child's type. Validation, JSON output
 * and parcelling all pass through to the children in list order. The two media helpers gather
 * media item descriptors from the direct children into fresh lists.
 */
package com.alibaba.android.riskmanager.component.desc;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupDesc extends ComponentDesc {

  private String tip;
  private String actionType;
  private DialogEleDesc dialog;
  /**
   * JSON parsing always leaves this as a list, possibly empty; it can be null after
   * setChildren(null), after copying a source that had none, or after reading a parcel that held a
   * null list.
   */
  private List<ComponentDesc> children;

  /**
   * Compares tip, children, actionType and dialog on top of the superclass fields. Because of the
   * getClass check, a subclass instance never equals a plain GroupDesc.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    GroupDesc groupDesc = (GroupDesc) o;

    if (tip != null ? !tip.equals(groupDesc.tip) : groupDesc.tip != null) return false;
    if (children != null ? !children.equals(groupDesc.children) : groupDesc.children != null)
      return false;
    if (actionType != null ? !actionType.equals(groupDesc.actionType) : groupDesc.actionType != null)
      return false;
    return dialog != null ? dialog.equals(groupDesc.dialog) : groupDesc.dialog == null;

  }

  /**
   * Uses the same four fields as equals, so equal groups hash equal. The children term depends on
   * each child's own hashCode.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (tip != null ? tip.hashCode() : 0);
    result = 31 * result + (children != null ? children.hashCode() : 0);
    result = 31 * result + (actionType != null ? actionType.hashCode() : 0);
    result = 31 * result + (dialog != null ? dialog.hashCode() : 0);
    return result;
  }

  public GroupDesc() {
    // The type is fixed to "GROUP" and the second superclass argument is null.
    super("GROUP", null);
  }

  protected GroupDesc(GroupDesc sourceDesc) {
    super(sourceDesc);
    setTip(sourceDesc.tip);
    setActionType(sourceDesc.actionType);
    // The dialog object itself is shared with the source, not rebuilt.
    setDialog(sourceDesc.dialog);

    // Children are copied through the parser registered for each child's type
    List<ComponentDesc> sourceChildren  = sourceDesc.children;
    // A child whose type has no registered parser is dropped, so the copy can be shorter than the
    // source; for example, three children with one unknown type give two.
    if (sourceChildren != null) {
      children = new ArrayList<ComponentDesc>(sourceChildren.size());
      for (ComponentDesc sd : sourceChildren) {
        JsonParsers.AbsJSonParser<? extends ComponentDesc> parser = JsonParsers.getJsonParserInstance(sd.type);
        if (parser != null) {
          ComponentDesc newDesc = parser.newComponentInstance(sd);
          children.add(newDesc);
        }
      }
    }
  }

  public String getTip() {
    return tip;
  }

  public DialogEleDesc getDialog() {
    return dialog;
  }

  public void setDialog(DialogEleDesc dialog) {
    this.dialog = dialog;
  }

  public void setTip(String tip) {
    this.tip = tip;
  }

  public String getActionType() {
    return actionType;
  }

  public void setActionType(String actionType) {
    this.actionType = actionType;
  }

  public List<ComponentDesc> getChildren() {
    return children;
  }

  public void setChildren(List<ComponentDesc> children) {
    this.children = children;
  }

  /**
   * Returns a new list that is never null, in child order. MediaItemDesc children are added
   * directly; MediaItemDescIterator children contribute all of their items, and null or empty
   * results are skipped.
   */
  public List<MediaItemDesc> getMediaComponents () {
    List<MediaItemDesc> mediaItemDescList = new ArrayList<MediaItemDesc> ();
    if ( children != null && children.size() > 0 ) {
      for (ComponentDesc item : children) {
        if (item instanceof MediaItemDesc) {
          mediaItemDescList.add((MediaItemDesc) item);
        } else if (item instanceof MediaItemDescIterator) {
          List<MediaItemDesc> descs = ((MediaItemDescIterator) item).getAllMediaItems();
          if (descs != null && descs.size() > 0) {
            mediaItemDescList.addAll(descs);
          }
        }
      }
    }

    return mediaItemDescList;
  }

  /**
   * Returns a new list that is never null. MediaAddDesc children contribute the entries from
   * getAllAddMediaItems, expanding any iterator entries.
   */
  public List<MediaAddItemDesc> getMediaAddComponents () {
    List<MediaAddItemDesc> mediaAddItemDescList = new ArrayList<MediaAddItemDesc> ();
    if ( children != null && children.size() > 0 ) {
      for (ComponentDesc item : children) {
        if (item instanceof MediaAddDesc ) {
          List<MediaAddItemDesc> mediaAddItemDescs = ((MediaAddDesc) item).getAllAddMediaItems();
          for (MediaAddItemDesc mediaAddItem : mediaAddItemDescs) {
            if (mediaAddItem instanceof MediaAddItemDesc) {
              mediaAddItemDescList.add(mediaAddItem);
            } else if (mediaAddItem instanceof MediaItemAddDescIterator) {
              List<MediaAddItemDesc> descs = ((MediaItemAddDescIterator) mediaAddItem).getAllAddMediaItems();
              if (descs != null && descs.size() > 0) {
                mediaAddItemDescList.addAll(descs);
              }
            }
          }
        } else if(item instanceof  MediaItemAddDescIterator) {
          List<MediaAddItemDesc> descs = ((MediaItemAddDescIterator) item).getAllAddMediaItems();
          if (descs != null && descs.size() > 0) {
            mediaAddItemDescList.addAll(descs);
          }
        }
      }
    }

    return mediaAddItemDescList;
  }

  public int getChildrenSize () {
    // Null-safe count that treats a missing list as empty.
    return children == null ? 0 : children.size();
  }

  @Override
  protected boolean executeValidation() {
    List<ComponentDesc> addlist = getChildren();
    if(addlist!=null){
      for(ComponentDesc componentDesc: addlist ){
        if(!componentDesc.doDataValidation()){
          return false;
        }
      }
    }
    return true;
  }

  @Override
  protected void appendSubClassAttrsToJsonObject(JSONObject sb) throws JSONException {
    super.appendSubClassAttrsToJsonObject(sb);
    // With org.json, putting a null value removes the key, so a null tip or actionType leaves no
    // entry.
    sb.put("tip", tip);
    sb.put("actionType", actionType);
    if (dialog != null) sb.put("dialog", dialog.toJSONObject());
    // "children" is always written, as an empty array when there are none, while "dialog" is left
    // out when it is null.
    JSONArray jsonArray = new JSONArray();
    if (children != null && children.size() > 0) {
      for (ComponentDesc desc : children) {
        jsonArray.put(desc.toJSONObject());
      }
    }
    sb.put("children", jsonArray);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order (tip, actionType, dialog, children) must match the read order in
    // GroupDesc(Parcel).
    super.writeToParcel(dest, flags);
    dest.writeString(this.tip);
    dest.writeString(this.actionType);
    dest.writeParcelable(this.dialog, flags);
    dest.writeTypedList(this.children);
  }

  protected GroupDesc(Parcel in) {
    // Expects the leading type string to be consumed already, as CREATOR does. Each child is read
    // back through ComponentDesc.CREATOR.
    super(in);
    this.tip = in.readString();
    this.actionType = in.readString();
    this.dialog = in.readParcelable(DialogEleDesc.class.getClassLoader());
    this.children = in.createTypedArrayList(ComponentDesc.CREATOR);
  }

  public static final Creator<GroupDesc> CREATOR = new Creator<GroupDesc>() {
    public GroupDesc createFromParcel(Parcel source) {
      // The component type precedes the rest of the parcelled data
      String componentType = source.readString();
      GroupDesc groupDesc = new GroupDesc(source);
      // Assigned after construction, so the group carries the type that was read from the parcel.
      groupDesc.type = componentType;
      return groupDesc;
    }

    public GroupDesc[] newArray(int size) {
      return new GroupDesc[size];
    }
  };

  /**
   * Parser for "GROUP" that handles JSON parsing, parcel reading and copying for JsonParsers.
   */
  static class JSonParser extends JsonParsers.AbsJSonParser<GroupDesc> {

    @Override
    protected GroupDesc executeParser(JSONObject jsonObject) throws JSONException {
      GroupDesc groupDesc = new GroupDesc();
      groupDesc.setTip(this.getString("tip", jsonObject));
      groupDesc.setActionType(this.getString("actionType", jsonObject));
      // The dialog is handed to the "DIALOG" parser even when the key is missing. The cast assumes
      // that parser yields a DialogEleDesc.
      JSONObject dialogObject = getJSONObject("dialog", jsonObject);
      JsonParsers.AbsJSonParser<? extends ComponentDesc> parser = JsonParsers.getJsonParserInstance("DIALOG");
      if (parser != null) {
        DialogEleDesc dialogEleDesc = (DialogEleDesc) parser.parse(dialogObject);
        groupDesc.setDialog(dialogEleDesc);
      }

      // A missing "children" array gives an empty list, never null.
      JSONArray jsonArray = getJSONArray("children", jsonObject);
      if (jsonArray != null) {
        int length = jsonArray.length();
        ArrayList<ComponentDesc> componentDescs = new ArrayList<ComponentDesc>(length);
        // The list is attached first and then filled in place.
        groupDesc.setChildren(componentDescs);

        for (int i = 0; i < length; i++) {
          // getJSONObject throws JSONException when an entry is not an object, which aborts the
          // whole group parse.
          JSONObject object = jsonArray.getJSONObject(i);
          String componentType = this.getString("type",object);

          JsonParsers.AbsJSonParser<? extends ComponentDesc> jsonParser = JsonParsers.getJsonParserInstance(componentType);
          // Entries with an unregistered type, or that parse to null, are skipped silently.
          if (jsonParser != null) {
            ComponentDesc componentDesc = jsonParser.parse(object);
            if (componentDesc != null) componentDescs.add(componentDesc);
          }
        }
      }else{
        groupDesc.setChildren(new ArrayList<ComponentDesc>());
      }
      return groupDesc;
    }

    @Override
    protected GroupDesc readComponentFromParcel(Parcel parcel) {
      // Unlike CREATOR, this does not read a leading type string first.
      GroupDesc groupDesc = new GroupDesc(parcel);
      return groupDesc;
    }

    @Override
    protected GroupDesc buildInstance(ComponentDesc componentDesc) {
      GroupDesc groupDesc = null;
      if ( componentDesc instanceof  GroupDesc) {
        GroupDesc sourceDesc = (GroupDesc)componentDesc;
        groupDesc = new GroupDesc(sourceDesc);
      }
      return groupDesc;
    }
  }
}
