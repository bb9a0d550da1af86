/*
 * Describes one sub-template component of type "SUBTEMP" that owns a list of GroupDesc children
 * and carries a description, state, two icon URLs, a sub-task id and a version. The same fields
 * travel three ways: the nested JSonParser builds an instance from JSON,
 * appendSubClassAttrsToJsonObject writes it back, and writeToParcel with the Parcel constructor
 * move it in one fixed order. Validation and the copy constructor both walk the children group by
 * group.
 */
package com.alibaba.android.riskmanager.component.desc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * *子模板信息 字段 desc 含义 子模板描述 required 是否必选 是 normalIcon 正常状态小图标，是个url subTaskId
 * 子任务id state 当前状态 highlightIcon 突出显示的小图标，是个url children 子组件
 */
public class SubTemplateDesc extends ComponentDesc {

	private String desc;// 子模板描述

	private String state;// 当前状态

	private String normalIcon;// 正常状态小图标

	private String highlightIcon;// 突出显示的小图标

	private String subTaskId;// 子任务id

	private int version;

	private List<GroupDesc> children;// 子组件

	/**
	 * Fixed to true whatever the base class holds, so a sub-template always counts as required.
	 */
	@Override
	public boolean getRequired() {
		return true;
	}

	public SubTemplateDesc() {
		super("SUBTEMP", null);
	}

	/**
	 * Deep copy: each child GroupDesc is copied through its own copy constructor, so edits to the
	 * copy's groups do not reach the source. A null children list stays null.
	 */
	protected SubTemplateDesc(SubTemplateDesc subTemplateDesc) {
		super(subTemplateDesc);
		this.desc = subTemplateDesc.desc;
		this.state = subTemplateDesc.state;
		this.normalIcon = subTemplateDesc.normalIcon;
		this.highlightIcon = subTemplateDesc.highlightIcon;
		this.subTaskId = subTemplateDesc.subTaskId;
		this.version = subTemplateDesc.version;
		if (subTemplateDesc.children != null) {
			this.children = new ArrayList<GroupDesc>(subTemplateDesc.children.size());
			for (GroupDesc groupDesc : subTemplateDesc.children) {
				this.children.add(new GroupDesc(groupDesc));
			}
		}
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getNormalIcon() {
		return normalIcon;
	}

	public void setNormalIcon(String normalIcon) {
		this.normalIcon = normalIcon;
	}

	public String getHighlightIcon() {
		return highlightIcon;
	}

	public void setHighlightIcon(String highlightIcon) {
		this.highlightIcon = highlightIcon;
	}

	public List<GroupDesc> getChildren() {
		return children;
	}

	public void setChildren(List<GroupDesc> children) {
		this.children = children;
	}

	/**
	 * Passes only when every child passes doDataValidation. It stops at the first failing group,
	 * and a null children list counts as valid.
	 */
	@Override
	protected boolean executeValidation() {
		List<GroupDesc> addlist = getChildren();
		if (addlist != null) {
			for (GroupDesc componentDesc : addlist) {
				if (!componentDesc.doDataValidation()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Writes base attributes first, then this class's fields. children is always written as an
	 * array, empty when the list is null or empty, and null entries are skipped. Null string
	 * fields are left out, since JSONObject.put with a null value removes the key.
	 */
	@Override
	protected void appendSubClassAttrsToJsonObject(JSONObject jsonObject) throws JSONException {
		super.appendSubClassAttrsToJsonObject(jsonObject);
		jsonObject.put("desc", desc);
		jsonObject.put("state", state);
		jsonObject.put("normalIcon", normalIcon);
		jsonObject.put("highlightIcon", highlightIcon);
		jsonObject.put("subTaskId", subTaskId);
		jsonObject.put("version", version);

		JSONArray jsonArray = new JSONArray();
		if (children != null && children.size() > 0) {
			for (GroupDesc desc : children) {
				if (desc != null) {
					jsonArray.put(desc.toJSONObject());
				}
			}
		}
		jsonObject.put("children", jsonArray);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getSubTaskId() {
		return subTaskId;
	}

	public void setSubTaskId(String subTaskId) {
		this.subTaskId = subTaskId;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * The write order (desc, state, normalIcon, highlightIcon, subTaskId, version, children) must
	 * match the reads in the Parcel constructor exactly. A new field goes at the same position in
	 * both.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(this.desc);
		dest.writeString(this.state);
		dest.writeString(this.normalIcon);
		dest.writeString(this.highlightIcon);
		dest.writeString(this.subTaskId);
		dest.writeInt(this.version);
		dest.writeTypedList(children);
	}

	protected SubTemplateDesc(Parcel in) {
		super(in);
		this.desc = in.readString();
		this.state = in.readString();
		this.normalIcon = in.readString();
		this.highlightIcon = in.readString();
		this.subTaskId = in.readString();
		this.version = in.readInt();
		this.children = in.createTypedArrayList(GroupDesc.CREATOR);
	}

	/**
	 * Expects the parcel to begin with the component type string. It consumes that string before
	 * the constructor reads the remaining fields, then restores it into type.
	 */
	public static final Parcelable.Creator<SubTemplateDesc> CREATOR = new Parcelable.Creator<SubTemplateDesc>() {
		@Override
		public SubTemplateDesc createFromParcel(Parcel source) {
			String componentType = source.readString();
			SubTemplateDesc desc = new SubTemplateDesc(source);
			desc.type = componentType;
			return desc;
		}

		@Override
		public SubTemplateDesc[] newArray(int size) {
			return new SubTemplateDesc[size];
		}
	};

	/**
	 * Compares only this class's own fields, with children compared by list equality. Fields held
	 * by ComponentDesc are not compared.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		SubTemplateDesc that = (SubTemplateDesc) o;

		return version == that.version && (desc != null ? desc.equals(that.desc) : that.desc == null) && (state != null ? state.equals(that.state) : that.state == null)
				&& (normalIcon != null ? normalIcon.equals(that.normalIcon) : that.normalIcon == null)
				&& (highlightIcon != null ? highlightIcon.equals(that.highlightIcon) : that.highlightIcon == null) && (children != null ? children.equals(that.children) : that.children == null)
				&& (subTaskId != null ? subTaskId.equals(that.subTaskId) : that.subTaskId == null);
	}

	/**
	 * Mixes the same fields as equals with the usual 31 multiplier. For example, with every
	 * reference field null and version 5, each step leaves 0 and the result is 31*0+5 = 5.
	 */
	@Override
	public int hashCode() {
		int result = desc != null ? desc.hashCode() : 0;
		result = 31 * result + (state != null ? state.hashCode() : 0);
		result = 31 * result + (normalIcon != null ? normalIcon.hashCode() : 0);
		result = 31 * result + (highlightIcon != null ? highlightIcon.hashCode() : 0);
		result = 31 * result + (children != null ? children.hashCode() : 0);
		result = 31 * result + (subTaskId != null ? subTaskId.hashCode() : 0);
		result = 31 * result + version;
		return result;
	}

	static class JSonParser extends JsonParsers.AbsJSonParser<SubTemplateDesc> {

		public JSonParser() {
		}

		/**
		 * Reads scalar fields through the base helpers. The children list is attached to desc
		 * before it is filled, so later additions show up in the result.
		 */
		@Override
		protected SubTemplateDesc executeParser(JSONObject jsonObject) throws JSONException {
			SubTemplateDesc desc = new SubTemplateDesc();
			desc.setDesc(getString("desc", jsonObject));
			desc.setHighlightIcon(getString("highlightIcon", jsonObject));
			desc.setNormalIcon(getString("normalIcon", jsonObject));
			desc.setState(getString("state", jsonObject));
			desc.setSubTaskId(getString("subTaskId", jsonObject));
			desc.setVersion(getInt("version", jsonObject));

			// When children is absent, the result still gets an empty list rather than null. Each
			// element must be a JSON object, otherwise getJSONObject throws JSONException. Groups
			// that the child parser returns as null are dropped.
			JSONArray jsonArray = getJSONArray("children", jsonObject);
			if (jsonArray != null) {
				int length = jsonArray.length();
				List<GroupDesc> childrens = new ArrayList<GroupDesc>(length);
				desc.setChildren(childrens);
				GroupDesc.JSonParser jSonParser = new GroupDesc.JSonParser();
				for (int i = 0; i < length; i++) {
					JSONObject child = jsonArray.getJSONObject(i);
					GroupDesc componentDesc = jSonParser.parse(child);
					if (componentDesc != null) {
						childrens.add(componentDesc);
					}
				}
			} else {
				desc.setChildren(new ArrayList<GroupDesc>(0));
			}
			return desc;
		}

		@Override
		protected SubTemplateDesc readComponentFromParcel(Parcel parcel) {
			return new SubTemplateDesc(parcel);
		}

		/**
		 * Returns null when src is not a SubTemplateDesc, so the caller must handle a failed copy.
		 */
		@Override
		protected SubTemplateDesc buildInstance(ComponentDesc src) {
			if (src instanceof SubTemplateDesc) {
				SubTemplateDesc srcDesc = (SubTemplateDesc) src;
				return new SubTemplateDesc(srcDesc);
			}
			return null;
		}

	}
}
