/*
 * Turns server JSON into store, partner and store-detail models. Both list parsers read the
 * "dataList" array and return an empty list when it is absent or empty. Missing text fields become
 * "" through optString. jsonToDetailInfo instead fills the given list in place and returns that
 * same list.
 */
package com.ali.crm.citypartner.allocation;

import com.ali.crm.base.plugin.locate.amap.model.MakerTypeEnum;
import com.ali.crm.citypartner.allocation.model.NewPartnerModel;
import com.ali.crm.citypartner.allocation.model.StoreDetailModel;
import com.ali.crm.citypartner.allocation.model.StoreModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreJsonHelper {
	public static List<StoreDetailModel> jsonToDetailInfo(JSONObject obj, List<StoreDetailModel> storeDetailModels) {
		for (int i = 0; i < storeDetailModels.size(); i++) {
			// Each model names its own JSON key through getValueKey; an absent key sets "".
			storeDetailModels.get(i).setTitleValue(obj.optString(storeDetailModels.get(i).getValueKey()));
		}
		return storeDetailModels;
	}

	public static List<NewPartnerModel> jsonToPartnerList(JSONObject obj) {
		List<NewPartnerModel> newPartnerModels = new ArrayList<>();
		JSONArray jsonArray = obj.optJSONArray("dataList");
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				NewPartnerModel partnerModel = new NewPartnerModel();
				// Partner fields come straight from the element's "partnerId", "buyGMV", "phone"
				// and "partner" keys.
				partnerModel.setId(jsonObj.optString("partnerId"));
				partnerModel.setGvm(jsonObj.optString("buyGMV"));
				partnerModel.setPartnerPhone(jsonObj.optString("phone"));
				partnerModel.setPartnerName(jsonObj.optString("partner"));
				newPartnerModels.add(partnerModel);
			}
		}
		return newPartnerModels;
	}

	public static List<StoreModel> jsonToStoreList(JSONObject obj) {
		List<StoreModel> storeModels = new ArrayList<>();
		JSONArray jsonArray = obj.optJSONArray("dataList");
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				StoreModel mStoreModel = new StoreModel();

				mStoreModel.setTitleName(jsonObj.optString("storeName"));
				mStoreModel.setAddr(jsonObj.optString("address"));
				mStoreModel.setStoreType(jsonObj.optString("storeType"));
				mStoreModel.setOriginFollowParner(jsonObj.optString("partner"));
				mStoreModel.setGvm(jsonObj.optString("buyGMV"));
				mStoreModel.setUnusedTime(jsonObj.optString("vacantTime"));

				mStoreModel.setId(jsonObj.optString("storeId"));
				mStoreModel.setPartnerId(jsonObj.optString("partnerId"));
				mStoreModel.setSign(jsonObj.optBoolean("isSign"));
				// MakerManager's signed and unsigned filters depend on this type.
				mStoreModel.type = mStoreModel.isSign() ? MakerTypeEnum.SIGNED : MakerTypeEnum.UNSIGNED;

				// Coordinates arrive as strings. A missing one is "", and that store is skipped.
				String longitude = jsonObj.optString("longitude");
				String latitude = jsonObj.optString("latitude");
				if (longitude.isEmpty() || latitude.isEmpty()) {
					continue;
				}
				// Double.valueOf is not guarded, so non-numeric text such as "abc" throws out of
				// this method.
				mStoreModel.setLongitude(Double.valueOf(longitude));
				mStoreModel.setLatitude(Double.valueOf(latitude));
				storeModels.add(mStoreModel);
			}
		}
		return storeModels;
	}

}
