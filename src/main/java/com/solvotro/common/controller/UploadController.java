/*
 * Uploads local images to the server and turns the JSON replies into model objects. Each instance
 * builds its single and batch endpoint URLs once, in the constructor, from the current URL
 * strategy plus an app-name query parameter. The upload methods then append sizeType=chat and an
 * optional uploadSource to these URLs. uploadPicture sends one file and parses the reply with
 * parseUploadResponse, while uploadPictures posts several form files and parses with
 * parseBatchResponse; uploadPictureBySource and uploadSingleImage are thin wrappers over those
 * two. A null byte array from the network layer yields an empty model or list, never null.
 */
package com.solvotro.common.controller;

import android.text.TextUtils;

import com.solvotro.common.model.data.UploadSourceEnum;
import com.solvotro.common.model.domain.file.FormFile;
import com.solvotro.common.model.domain.js.BatchImageInfo;
import com.solvotro.common.model.domain.js.UploadModel;
import com.solvotro.common.agreement.UrlStrategyHolder;
import com.solvotro.common.utils.AppSettings;
import com.solvotro.common.utils.NetworkUtils;
import com.solvotro.common.utils.StringUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传文件的业务处理类
 * 
 */
public class UploadController {
	/**
	 * Full single-upload URL that already carries the app-name query, so the upload methods append
	 * further parameters with "&" rather than "?".
	 */
	private String uploadUrl = "";

	// 批量上传地址
	private String batchUploadUrl = "";

	/**
	 * 上传尺寸类型
	 * 
	 */
	public enum SizeTypeEnum {
		/**
		 * The upload methods below hard-code sizeType=chat in the URL rather than taking one of
		 * these values.
		 */
		chat, icon350;
	}

	/**
	 * Private, so instances come from getInstance. Both URLs are fixed here, so a later change of
	 * URL strategy only reaches instances created afterwards.
	 */
	private UploadController() {
		uploadUrl = UrlStrategyHolder.getUrlStrategy().getUploadUrl() + "?" + buildAppParam();
		batchUploadUrl = UrlStrategyHolder.getUrlStrategy().getBatchUploadUrl() + "?" + buildAppParam();

	}

	/*
	 * 构建统一应用参数
	 */
	private static String buildAppParam() {
		// The one-argument URLEncoder.encode uses the platform default charset to escape the
		// "customer" meta-data value.
		return "appName=" + URLEncoder.encode(StringUtils.getMetaData("customer"));
	}

	/**
	 * 创建实例
	 * 
	 */
	public static UploadController getInstance() {
		return new UploadController();
	}

	/**
	 * 将上传返回的json格式做统一解析
	 * 
	 * @param jsonString
	 * @return
	 */
	public UploadModel parseUploadResponse(String jsonString) {
		// Any JSONException is caught, so callers always get a model. If "data" is missing, only
		// "code" and "exception" are read.
		UploadModel uploadModel = new UploadModel();
		try {
			JSONObject jsonObjMain = new JSONObject(jsonString);
			// A missing or non-object "data" becomes an empty object, so every has() check below
			// simply fails instead of hitting null.
			JSONObject objData = jsonObjMain.optJSONObject("data");
			if (objData == null)
				objData = new JSONObject();
			JSONObject objAttr = null;
			if (objData.has("attrs"))
				objAttr = objData.getJSONObject("attrs");

			if (jsonObjMain.has("code") && StringUtils.isNotEmpty(jsonObjMain.getString("code"))) {
				uploadModel.setRet(jsonObjMain.getString("code"));
			}
			if (objData.has("uploadType") && StringUtils.isNotEmpty(objData.getString("uploadType"))) {
				uploadModel.setUploadType(objData.getString("uploadType"));
			}
			if (objData.has("previewUrl") && StringUtils.isNotEmpty(objData.getString("previewUrl"))) {
				uploadModel.setSmallIcon(objData.getString("previewUrl"));
			}
			if (objData.has("fileUrl") && StringUtils.isNotEmpty(objData.getString("fileUrl"))) {
				uploadModel.setFilepath(objData.getString("fileUrl"));
			}

			if (objAttr != null && objAttr.has("fileSize") && StringUtils.isNotEmpty(objAttr.getString("fileSize"))) {
				uploadModel.setFileSize(objAttr.getString("fileSize"));
			}
			if (objData.has("key") && StringUtils.isNotEmpty(objData.getString("key"))) {
				uploadModel.setFileName(objData.getString("key"));
			}
			if (objData.has("hash") && StringUtils.isNotEmpty(objData.getString("hash"))) {
				uploadModel.setFileCode(objData.getString("hash"));
			}

			// Only a numeric code above zero enters this branch. A code such as "abc" makes getInt
			// throw, so the catch runs, the overrides below are skipped, and the fields already
			// set above are kept.
			if (jsonObjMain.has("code") && StringUtils.isNotEmpty(jsonObjMain.getString("code")) && jsonObjMain.getInt("code") > 0) {
				uploadModel.setRet(jsonObjMain.getString("code"));
				if (jsonObjMain.has("exception") && StringUtils.isNotEmpty(jsonObjMain.getString("exception"))) {
					uploadModel.setRet(jsonObjMain.getString("exception"));
				}
			}

			// Last write wins. ret ends as a non-empty exception, otherwise the code, and
			// uploadType is replaced by the code. Example: {"code":"1","exception":"too
			// big","data":{"uploadType":"img"}} gives ret "too big" and uploadType "1".
			if (jsonObjMain.has("exception") && StringUtils.isNotEmpty(jsonObjMain.getString("exception"))) {
				uploadModel.setRet(jsonObjMain.getString("exception"));
			}
			if (jsonObjMain.has("code") && StringUtils.isNotEmpty(jsonObjMain.getString("code"))) {
				uploadModel.setUploadType(jsonObjMain.getString("code"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			AppSettings.logDebug("upload-picture-response-format-fail:" + e.toString());
		}

		return uploadModel;
	}

	/**
	 * 将批量上传返回的json格式做统一解析
	 * 
	 * @param jsonString
	 * @return
	 */
	public ArrayList<BatchImageInfo> parseBatchResponse(String jsonString) {
		ArrayList<BatchImageInfo> pList = new ArrayList<BatchImageInfo>();
		if (TextUtils.isEmpty(jsonString)) {
			return pList;
		}

		try {
			JSONObject jsonObjMain = new JSONObject(jsonString);
			// Both "code" and "msg" must be present; if either is absent, getString throws and the
			// list comes back empty. The msg value itself is not kept.
			String resCode = jsonObjMain.getString("code");
			jsonObjMain.getString("msg");
			// Only the exact string "0" counts as success; any other code returns an empty list.
			if (!"0".equals(resCode)) {
				return pList;
			}

			JSONArray jArr = jsonObjMain.getJSONArray("data");
			for (int i = 0; i < jArr.length(); i++) {

				JSONObject objData = jArr.getJSONObject(i);
				BatchImageInfo uploadModel = new BatchImageInfo();

				if (objData.has("fileUrl")) {
					uploadModel.setFileUrl(objData.getString("fileUrl"));
				}

				// Both keys feed setFileUrl, so when both are present uploadUrl wins because it is
				// set second.
				if (objData.has("uploadUrl")) {
					uploadModel.setFileUrl(objData.getString("uploadUrl"));
				}

				if (objData.has("previewUrl")) {
					uploadModel.setPreviewUrl(objData.getString("previewUrl"));
				}

				if (objData.has("bucket")) {
					uploadModel.setBucket(objData.getString("bucket"));
				}

				if (objData.has("fileName")) {
					uploadModel.setFileName(objData.getString("fileName"));
				}

				if (objData.has("code")) {
					uploadModel.setCode(objData.getString("code"));
				}

				// fsize and fileSize are read as ints, so a non-numeric value throws and ends
				// parsing.
				if (objData.has("fsize")) {
					uploadModel.setFsize(objData.getInt("fsize"));
				}
				if (objData.has("fileSize")) {
					uploadModel.setFileSize(objData.getInt("fileSize"));
				}

				if (objData.has("key")) {
					uploadModel.setKey(objData.getString("key"));
				}

				if (objData.has("hash")) {
					uploadModel.setHash(objData.getString("hash"));
				}

				pList.add(uploadModel);
			}
		} catch (JSONException e) {
			// On a parse error partway through the array, the items added before it are still
			// returned.
			e.printStackTrace();
			AppSettings.logDebug("upload-pictures-response-format-fail:" + e.toString());
		}

		return pList;
	}

	/**
	 * <p/>
	 * 上传图片
	 * 
	 * @param uriPath
	 * @return
	 */
	public UploadModel uploadPicture(String uriPath, UploadSourceEnum sourceType) {
		String sourceTypeStr = "";
		if (StringUtils.isNotEmpty(sourceType)) {
			sourceTypeStr = "&uploadSource=" + sourceType.getValue();
		}

		String requestUrl = uploadUrl + "&sizeType=chat" + sourceTypeStr;
		UploadModel uploadModel = new UploadModel();
		AppSettings.logDebug("upload-picture-requestUrl = " + requestUrl);
		// A null result counts as a failed request, and the blank model created above is returned.
		byte result[] = NetworkUtils.uploadFile(requestUrl, null, new File(uriPath));
		if (result != null) {
			// The bytes are decoded with the platform default charset and trimmed before parsing.
			String response = new String(result);
			AppSettings.logDebug("upload-picture-response = " + response);
			uploadModel = parseUploadResponse(response.trim());
		}

		return uploadModel;
	}

	/**
	 * <p>
	 * 上传图片
	 * 
	 * @param uriPath
	 *            ：图标本地路径
	 * @param sourceType
	 *            :来源
	 * @return UploadModel 实体
	 */
	public UploadModel uploadPictureBySource(String uriPath, String sourceType) {
		// The mapped enum goes to uploadPicture, which adds uploadSource only when the value
		// passes StringUtils.isNotEmpty.
		return uploadPicture(uriPath, UploadSourceEnum.getEnum(sourceType));
	}

	/**
	 * <p>
	 * 上传单张图片
	 * 
	 * @param uriPath
	 * @param sourceType
	 * @return
	 */
	public BatchImageInfo uploadSingleImage(String uriPath, UploadSourceEnum sourceType) {
		// Sends the file through the batch endpoint as a single FormFile, built with "file1" and
		// "jpg".
		FormFile srcFile = new FormFile(new File(uriPath), "file1", "jpg");
		List<BatchImageInfo> infoList = uploadPictures(new FormFile[] { srcFile }, sourceType);
		BatchImageInfo imagInfo;
		// Never returns null: an empty reply list yields a blank BatchImageInfo, and otherwise
		// only the first entry is used.
		if (infoList.size() > 0) {
			imagInfo = infoList.get(0);
		} else {
			imagInfo = new BatchImageInfo();
		}
		return imagInfo;
	}

	/**
	 * 批量上传
	 * 
	 * @param formFiles
	 * @param sourceType
	 * @return
	 */
	public List<BatchImageInfo> uploadPictures(FormFile[] formFiles, UploadSourceEnum sourceType) {
		List<BatchImageInfo> infoList = new ArrayList<BatchImageInfo>();

		// An empty array returns at once without any network call.
		if (formFiles.length < 1) {
			return infoList;
		}

		String sourceTypeStr = "";
		if (StringUtils.isNotEmpty(sourceType)) {
			sourceTypeStr = "&uploadSource=" + sourceType.getValue();
		}

		String requestUrl = batchUploadUrl + "&sizeType=chat" + sourceTypeStr;
		AppSettings.logDebug("upload-pictures-files-size = " + formFiles.length);
		AppSettings.logDebug("upload-pictures-requestUrl = " + requestUrl);
		byte result[] = NetworkUtils.uploadFiles(requestUrl, null, formFiles);
		// A null reply leaves the empty list created above.
		if (result != null) {
			String response = new String(result);
			AppSettings.logDebug("upload-pictures-response = " + response);
			infoList = parseBatchResponse(response.trim());
		}

		return infoList;
	}

}
