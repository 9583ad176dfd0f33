/*
 * Turns JSON response strings from the server API into bean objects, lists and plain values for
 * the rest of the app. Each static method stands alone: it builds a JSONObject, or a JSONArray in
 * one case, follows a fixed path of keys such as "result", "result.data" or "message", and copies
 * each element's fields into a new bean. There is no shared state and no required call order.
 * Fields read with get* are required and a missing one aborts the whole parse, while opt* reads
 * fall back to empty or zero. On failure most methods print the stack trace and return null, and a
 * few return a default instead.
 */
package com.jalratix.bioonnews.helper;

import com.jalratix.bioonnews.bean.AdViewInfo;
import com.jalratix.bioonnews.bean.ChapterInfo;
import com.jalratix.bioonnews.bean.ClassInfo;
import com.jalratix.bioonnews.bean.CommentBean;
import com.jalratix.bioonnews.bean.CommentInfo;
import com.jalratix.bioonnews.bean.Commodity;
import com.jalratix.bioonnews.bean.CompleteInfo;
import com.jalratix.bioonnews.bean.ContentInfo;
import com.jalratix.bioonnews.bean.CourseInfo;
import com.jalratix.bioonnews.bean.DongtaiInfo;
import com.jalratix.bioonnews.bean.FunctionInfo;
import com.jalratix.bioonnews.bean.GoodsType;
import com.jalratix.bioonnews.bean.JiaBinInfo;
import com.jalratix.bioonnews.bean.JiaBinListInfo;
import com.jalratix.bioonnews.bean.LianxirenInfo;
import com.jalratix.bioonnews.bean.LoginInfo;
import com.jalratix.bioonnews.bean.MeetingInfo;
import com.jalratix.bioonnews.bean.MeetingListInfo;
import com.jalratix.bioonnews.bean.MoreToolInfo;
import com.jalratix.bioonnews.bean.MyCourseInfo;
import com.jalratix.bioonnews.bean.PartnerInfo;
import com.jalratix.bioonnews.bean.PersonInfo;
import com.jalratix.bioonnews.bean.PersonalInfo;
import com.jalratix.bioonnews.bean.RelevantInfo;
import com.jalratix.bioonnews.bean.ReportInfo;
import com.jalratix.bioonnews.bean.Schedule;
import com.jalratix.bioonnews.bean.TotalCount;
import com.jalratix.bioonnews.bean.UpdateInfo;
import com.jalratix.bioonnews.bean.VideoChannelBean;
import com.jalratix.bioonnews.bean.VideoListInfo2;
import com.jalratix.bioonnews.bean.VideosInfo;
import com.jalratix.bioonnews.bean.WebinarInfo;
import com.jalratix.bioonnews.bean.ZanzhuInfo;
import com.jalratix.bioonnews.custom.ApiResult;
import com.jalratix.bioonnews.custom.AppApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so calls from any thread share nothing through this
 * class.
 */
public class ApiParser {
	// 解析生物时代首页列表

	public static List<ReportInfo> parseReports(String result) {
		try {
			// Every get* call below throws JSONException when its key is absent or has the wrong
			// type, so one incomplete entry makes the whole method return null rather than a
			// shorter list.
			JSONObject jo = new JSONObject(result);
			List<ReportInfo> aiList = new ArrayList<ReportInfo>();
			// Here "message" must be an array of entries, while parseErrorMessage and
			// parseBaseResponse read the same key as a string.
			JSONArray list = jo.getJSONArray("message");
			for (int i = 0; i < list.length(); i++) {
				JSONObject joo = list.getJSONObject(i);
				ReportInfo ai = new ReportInfo();
				ai.setGimg(joo.getString("gimg"));
				ai.setGname(joo.getString("gname"));
				ai.setTitle(joo.getString("title"));
				ai.setUrl(joo.getString("url"));
				aiList.add(ai);
			}

			return aiList;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException, so callers must treat null as a failed parse; an
		// empty array gives an empty list instead.
		return null;
	}

	// 解析日程安排列表
	public static List<Schedule> parseSchedules(String result) {
		try {
			JSONObject jo = new JSONObject(result);
			// Follows the same top-level "message" array layout as parseReports, with all six
			// fields required on each entry.
			JSONArray ja = jo.getJSONArray("message");
			List<Schedule> schedules = new ArrayList<Schedule>();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject joo = ja.getJSONObject(i);
				Schedule s = new Schedule();
				s.setAddress(joo.getString("address"));
				s.setImg(joo.getString("img"));
				s.setName(joo.getString("name"));
				s.setPosition(joo.getString("position"));
				s.setStarttime(joo.getString("starttime"));
				s.setTitle(joo.getString("title"));
				schedules.add(s);
			}

			return schedules;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 解析轮播广告
	public static List<AdViewInfo> parseAdViews(String result) {

		// The list is built before the try, but the catch returns null, so a caller never gets a
		// partly filled list.
		List<AdViewInfo> list = new ArrayList<AdViewInfo>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject resultObject = jsonObject.getJSONObject("result");
			// The CDN prefix is read once from the "result" object and applied to every entry's
			// picture path below.
			String cdn = resultObject.getString("cdn");
			JSONArray jsonArray = resultObject.getJSONArray("data");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				AdViewInfo info = new AdViewInfo();
				info.setCreated_at(obj.getString("created_at"));
				info.setId(obj.getString("id"));
				// The picture path is joined to the CDN prefix with a slash, so cdn "c" and pic
				// "a.png" give "c/a.png". If either side already has its own slash, the result
				// holds two.
				info.setPic(cdn + "/" + obj.getString("pic"));
				info.setSort(obj.getString("sort"));
				info.setStatus(obj.getString("status"));
				info.setTitle(obj.getString("title"));
				info.setUpdated_at(obj.getString("updated_at"));
				info.setUrl(obj.getString("url"));
				// share_url is required like the other fields, so an entry without it makes the
				// whole method return null.
				info.setShare_url(obj.getString("share_url"));
				list.add(info);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}

	// 解析视频列表
	public static List<VideosInfo> parseVideos(String result) {
		try {
			JSONObject jo = new JSONObject(result);
			// Videos sit at result.data here, while parseTimedVideos reads "result" directly as
			// the array.
			JSONObject result2 = jo.getJSONObject("result");
			JSONArray ja = result2.getJSONArray("data");
			List<VideosInfo> videos = new ArrayList<VideosInfo>();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject joo = ja.getJSONObject(i);
				VideosInfo s = new VideosInfo();
				s.setId(joo.getString("id"));
				s.setTitle(joo.getString("title"));
				s.setPics(joo.getString("pics"));
				s.setPath(joo.getString("path"));
				// counter_view is the only optional field: optString yields an empty string when
				// it is absent, and missing keys elsewhere abort the parse.
				s.setCounter_view(joo.optString("counter_view"));
				s.setUpdateTime(joo.getString("update_time"));
				s.setStr_id(joo.getString("str_id"));
				videos.add(s);
			}
			return videos;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 解析视频频道大类列表
	public static List<ClassInfo> parseClassesByPid(String result, String pid) {
		try {
			JSONObject jo = new JSONObject(result);
			JSONObject result2 = jo.getJSONObject("result");
			// Only the "smallClass" array is read, and each entry is kept or dropped by its pid.
			JSONArray ja = result2.getJSONArray("smallClass");
			List<ClassInfo> classes = new ArrayList<ClassInfo>();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject joo = ja.getJSONObject(i);
				String pidStr = joo.getString("pid");
				// The match is an exact, case-sensitive string comparison with no trimming. With
				// pid "3", entries whose pid reads as "3" are kept and all others are skipped. If
				// nothing matches, the result is an empty list, not null.
				if (pidStr.equals(pid)) {
					ClassInfo s = new ClassInfo();
					// Reads pid again instead of reusing pidStr; the value is the same one that
					// just passed the filter.
					s.setPid(joo.getString("pid"));
					s.setJid(joo.getString("jid"));
					s.setName(joo.getString("name"));
					s.setChannel_area(joo.getString("channel_area"));
					classes.add(s);
				}
			}
			return classes;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析商品列表，message不为success时返回null
	 */
	public static ArrayList<Commodity> parseCommodities(String result) {

		try {
			JSONObject jsonObject = new JSONObject(result);
			// The check is case-sensitive, and a missing "message" key throws and also ends in
			// null.
			String message = jsonObject.getString("message");
			if (message.equals("success")) {
				// On success "result" must itself be the array of goods, not an object wrapping
				// one.
				JSONArray jsonArray = jsonObject.getJSONArray("result");
				ArrayList<Commodity> list = new ArrayList<Commodity>();

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					Commodity commodity = new Commodity();
					commodity.setId(jsonObject2.getString("id"));
					commodity.setTitle(jsonObject2.getString("title"));
					commodity.setIntegral(jsonObject2.getInt("integral"));
					// The server's "status" integer is stored as the exchange-allowed flag on the
					// bean.
					commodity.setIs_allow_exchange(jsonObject2.getInt("status"));
					// created_time must be numeric and fit in a long; parseCommodityList and
					// parseGoodsTypes do not read this field at all.
					commodity.setCreated_time(jsonObject2.getLong("created_time"));

					commodity.setType(jsonObject2.getInt("type"));
					commodity.setDescription(jsonObject2.getString("description"));
					// Both image paths come from a nested "img_url" object, and its "detail" and
					// "list" keys are required.
					JSONObject avatarObject = jsonObject2.getJSONObject("img_url");
					commodity.setImg_detial(avatarObject.getString("detail"));
					commodity.setImg_list(avatarObject.getString("list"));
					commodity.setExchange_type(jsonObject2.getInt("exchange_type"));

					list.add(commodity);
				}

				return list;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Reads the newest version number, its description and a download link from the "result"
	 * object.
	 */
	public static UpdateInfo parseUpdateInfo(String result) {

		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject resultObject = jsonObject.getJSONObject("result");
			UpdateInfo info = new UpdateInfo();

			// The version arrives as text and is converted to an int. Text such as "12" becomes
			// 12, while non-numeric text raises NumberFormatException, which this method does not
			// catch, so it reaches the caller.
			info.version = Integer.parseInt(resultObject.getString("version"));
			info.content = resultObject.getString("content");
			info.download_url = resultObject.getString("download_url");
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	// 解析视频频道列表
	public static List<VideoChannelBean> parseVideoChannels(String result) {

		try {
			JSONObject jsonObject = new JSONObject(result);
			// The channel list is the top-level "result" array, and the server's "title" key fills
			// the bean's name.
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			List<VideoChannelBean> list = new ArrayList<VideoChannelBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				VideoChannelBean bean = new VideoChannelBean();
				bean.name = obj.getString("title");
				bean.id = obj.getString("id");
				list.add(bean);
			}

			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	// 解析评论列表
	public static List<CommentBean> parseComments(String result) {

		// Entries come from result.data, and the list is returned only when every entry parses.
		List<CommentBean> comments = new ArrayList<CommentBean>();
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject resultObject = jsonObject.getJSONObject("result");
			JSONArray jsonArray = resultObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				CommentBean commentBean = new CommentBean();
				JSONObject jo = jsonArray.getJSONObject(i);
				commentBean.parent_id = jo.getString("parent_id");
				commentBean.nickname = jo.getString("nickname");
				// An empty nickname is replaced by a fixed placeholder text, so the bean never
				// holds an empty nickname; a missing key still throws.
				if (commentBean.nickname.isEmpty()) {
					commentBean.nickname = "暂无匿称";
				}
				commentBean.content = jo.getString("content");
				commentBean.create_time = jo.getString("create_time");
				commentBean.parent_content = jo.getString("parent_content");
				commentBean.parent_create_time = jo.getString("parent_create_time");
				commentBean.parent_nickname = jo.getString("parent_nickname");
				commentBean.poster_str_id = jo.getString("poster_str_id");
				// The parent nickname gets the same placeholder when it is empty, even on comments
				// that have no parent.
				if (commentBean.parent_nickname.isEmpty()) {
					commentBean.parent_nickname = "暂无匿称";
				}
				// counter_like must be numeric, or a string holding a number, for getInt to
				// succeed.
				commentBean.counter_like = jo.getInt("counter_like");
				commentBean.comment_str_id = jo.getString("comment_str_id");
				commentBean.avatar = jo.getString("avatar");
				commentBean.auth_status = jo.getString("auth_status");
				comments.add(commentBean);
			}
			return comments;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 解析某系列课程详情
	public static CourseInfo parseCourseDetail(String result) {
		// Starts as null and is only returned once every part, including the three nested arrays,
		// has parsed.
		CourseInfo courseInfo = null;
		try {
			JSONObject json = new JSONObject(result);
			courseInfo = new CourseInfo();
			// All course details live in one "result" object, and every scalar field below is
			// required.
			JSONObject resultObject = json.getJSONObject("result");
			courseInfo.title = resultObject.getString("title");
			courseInfo.pics = resultObject.getString("pics");
			courseInfo.time_start = resultObject.getString("time_start");
			courseInfo.path = resultObject.getString("path");
			courseInfo.video_path = resultObject.getString("video_path");
			courseInfo.content_intro = resultObject.getString("content_intro");
			courseInfo.description = resultObject.getString("description");
			courseInfo.video_length = resultObject.getString("video_length");

			courseInfo.speaker_name = resultObject.getString("speaker_name");
			courseInfo.speaker_photo = resultObject.getString("speaker_photo");
			courseInfo.speaker_title = resultObject.getString("speaker_title");
			courseInfo.counter_view = resultObject.getString("counter_view");
			courseInfo.speaker_description = resultObject.getString("speaker_description");

			courseInfo.counter_comment = resultObject.getInt("counter_comment");
			courseInfo.counter_shared = resultObject.getInt("counter_shared");
			courseInfo.score = resultObject.getInt("score");
			// is_followed must be a JSON boolean, or text that reads as one, or the whole course
			// fails to parse.
			courseInfo.is_followed = resultObject.getBoolean("is_followed");

			// 解析赞助方信息列表
			JSONArray array = resultObject.getJSONArray("sponsor");
			List<ZanzhuInfo> zanzhuInfoList = new ArrayList<ZanzhuInfo>();
			for (int i = 0; i < array.length(); i++) {
				ZanzhuInfo zanzhuInfo = new ZanzhuInfo();
				JSONObject obj = array.getJSONObject(i);
				zanzhuInfo.SpecialName = obj.getString("SpecialName");
				zanzhuInfo.SpecialPicUrl = obj.getString("SpecialPicUrl");
				zanzhuInfo.ReadMe = obj.getString("ReadMe");
				zanzhuInfo.html_title = obj.getString("html_title");
				zanzhuInfoList.add(zanzhuInfo);
			}
			courseInfo.zanzhuInfoList = zanzhuInfoList;

			// 解析系列课程信息列表
			List<VideoListInfo2> videoInfos = new ArrayList<VideoListInfo2>();
			// Other courses in the series come from "series_course", and only counter_view may be
			// absent.
			JSONArray array2 = resultObject.getJSONArray("series_course");
			for (int i = 0; i < array2.length(); i++) {
				JSONObject obj = array2.getJSONObject(i);
				VideoListInfo2 videoInfo2 = new VideoListInfo2();
				videoInfo2.str_id = obj.getString("str_id");
				videoInfo2.title = obj.getString("title");
				videoInfo2.pics = obj.getString("pics");
				videoInfo2.time_start = obj.getString("time_start");
				videoInfo2.counter_view = obj.optString("counter_view");
				videoInfos.add(videoInfo2);
			}
			courseInfo.series_course = videoInfos;

			// 解析系列课程章节列表
			List<ChapterInfo> chapterInfos = new ArrayList<>();
			// Chapter entries come from "section_course". If any of the three arrays is missing,
			// the course is discarded, even when it is empty on the server side.
			JSONArray array3 = resultObject.getJSONArray("section_course");
			for (int i = 0; i < array3.length(); i++) {
				ChapterInfo chapterInfo = new ChapterInfo();
				JSONObject obj = array3.getJSONObject(i);
				chapterInfo.title = obj.getString("title");
				chapterInfo.str_id = obj.getString("str_id");
				chapterInfo.video_length = obj.getString("video_length");
				chapterInfos.add(chapterInfo);
			}
			courseInfo.section_course = chapterInfos;

		} catch (JSONException e) {
			e.printStackTrace();
			// Returns null explicitly so that a half-filled CourseInfo from the try block never
			// reaches the caller.
			return null;
		}

		return courseInfo;
	}

	// 解析视频定时列表
	public static List<VideosInfo> parseTimedVideos(String result) {
		try {
			JSONObject jo = new JSONObject(result);
			// Unlike parseVideos, "result" is the array itself, and each entry must also carry
			// time_start.
			JSONArray ja = jo.getJSONArray("result");
			List<VideosInfo> videos = new ArrayList<VideosInfo>();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject joo = ja.getJSONObject(i);
				VideosInfo s = new VideosInfo();
				s.setId(joo.getString("id"));
				s.setTitle(joo.getString("title"));
				s.setPics(joo.getString("pics"));
				s.setPath(joo.getString("path"));
				s.setCounter_view(joo.optString("counter_view"));
				s.setUpdateTime(joo.getString("update_time"));
				s.setStr_id(joo.getString("str_id"));
				s.setTime_start(joo.getString("time_start"));
				videos.add(s);
			}
			return videos;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 解析网络会议列表
	public static List<WebinarInfo> parseWebinars(String result) {
		try {
			// The list is created inside the try, so any failure yields null instead of a partial
			// list.
			List<WebinarInfo> list = new ArrayList<WebinarInfo>();
			JSONObject json = new JSONObject(result);
			JSONObject resultObject = json.getJSONObject("result");
			JSONArray array = resultObject.getJSONArray("data");
			// "total" is read once, before the loop, and is required even when "data" is empty.
			int count = resultObject.getInt("total");
			for (int i = 0; i < array.length(); i++) {
				WebinarInfo wi = new WebinarInfo();
				JSONObject obj = array.getJSONObject(i);
				wi.setImg(obj.getString("img"));
				wi.setTitle(obj.getString("title"));
				wi.setUrl(obj.getString("url"));
				wi.setTpl_date(obj.getString("tpl_date"));
				// The same total is copied onto every item: with total 37 and a page of 10
				// entries, all 10 beans hold 37.
				wi.setCount(count);
				list.add(wi);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	// 获取总数量
	public static TotalCount parseTotalCount(String result) {
		try {
			JSONObject json = new JSONObject(result);
			JSONObject resultObject = json.getJSONObject("result");
			TotalCount tc = new TotalCount();
			// All four counters are read as longs and all are required, so one missing counter
			// makes the result null.
			tc.counter_follow = resultObject.getLong("counter_follow");
			tc.counter_fans = resultObject.getLong("counter_fans");
			tc.counter_view = resultObject.getLong("counter_view");
			tc.counter_dig = resultObject.getLong("counter_dig");
			return tc;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 解析资讯内容
	public static ContentInfo parseContent(String result) {
		// This method catches Exception, not just JSONException, so any runtime failure while
		// parsing, including a null input, also returns null.
		ContentInfo ci = null;
		try {
			JSONObject json = new JSONObject(result);

			ci = new ContentInfo();
			JSONObject resultObject = json.getJSONObject("result");
			ci.Title = resultObject.getString("Title");
			ci.Author = resultObject.getString("Author");
			ci.Editor = resultObject.getString("Editor");
			ci.CreateTime = resultObject.getString("CreateTime");
			ci.Content = resultObject.getString("Content");
			ci.UploadFiles = resultObject.getString("UploadFiles");
			ci.Intro = resultObject.getString("Intro");
			// The similar-articles field is stored as a raw string, not parsed here.
			ci.likenessArticleList = resultObject.getString("likenessArticleList");
			ci.eid = resultObject.getString("eid");
			ci.str_id = resultObject.getString("str_id");
			// The three counters must be numeric; a non-numeric one throws and discards the whole
			// ContentInfo.
			ci.CommentCount = resultObject.getInt("CommentCount");
			ci.counter_shared = resultObject.getInt("counter_shared");
			ci.counter_upvote = resultObject.getInt("counter_upvote");
			ci.LinkUrl = resultObject.getString("LinkUrl");

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return ci;
	}

	// 获取更多工具
	public static ArrayList<MoreToolInfo> parseMoreTools(String response) {
		// The result is a two-level tree: groups from the "result" array, each holding its tools
		// under the "childer" key.
		try {
			JSONObject json = new JSONObject(response);
			JSONArray groupArray = json.getJSONArray("result");
			ArrayList<MoreToolInfo> toolInfos = new ArrayList<MoreToolInfo>();
			for (int i = 0; i < groupArray.length(); i++) {
				JSONObject obj2 = groupArray.getJSONObject(i);
				MoreToolInfo groupInfo = new MoreToolInfo();
				groupInfo.id = obj2.getString("id");
				groupInfo.name = obj2.getString("name");

				// Fetches the same group object again instead of reusing obj2; both refer to entry
				// i.
				JSONArray array = groupArray.getJSONObject(i).getJSONArray("childer");

				ArrayList<FunctionInfo> functions = new ArrayList<FunctionInfo>();
				for (int j = 0; j < array.length(); j++) {

					JSONObject obj = array.getJSONObject(j);
					FunctionInfo info = new FunctionInfo();
					info.id = obj.getString("id");

					info.name = obj.getString("name");
					info.pic = obj.getString("pic");

					info.url = obj.getString("url");
					info.share_title = obj.getString("share_title");
					info.share_img = obj.getString("share_img");
					info.share_url = obj.getString("share_url");
					// isCanShare must be an integer, while is_login and umeng_id below are
					// optional and default to empty strings.
					info.isCanShare = obj.getInt("isCanShare");
					info.is_login = obj.optString("is_login");
					info.umeng_id = obj.optString("umeng_id");

					functions.add(info);
				}
				groupInfo.childers = functions;
				toolInfos.add(groupInfo);
			}

			return toolInfos;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	// 解析所有频道资讯列表
	public static List<ClassInfo> parseClasses(String result) {
		try {
			JSONObject jo = new JSONObject(result);
			JSONObject result2 = jo.getJSONObject("result");
			// Reads the full "class" array with no filtering. Here pid is optional and becomes an
			// empty string when it is absent, unlike in parseClassesByPid.
			JSONArray ja = result2.getJSONArray("class");
			List<ClassInfo> classes = new ArrayList<ClassInfo>();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject joo = ja.getJSONObject(i);
				ClassInfo s = new ClassInfo();
				s.setPid(joo.optString("pid"));
				s.setJid(joo.getString("jid"));
				s.setName(joo.getString("name"));
				s.setChannel_area(joo.getString("channel_area"));
				classes.add(s);
			}
			return classes;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 通用解析方法,返回单个url
	public static String parseUrl(String result) {
		// Stays null unless result.url is found, so the method returns null on any failure.
		String url = null;
		try {
			JSONObject json = new JSONObject(result);
			JSONObject resultObject = json.getJSONObject("result");
			url = resultObject.getString("url");
			return url;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return url;
	}

	// 通用解析方法,返回请求状态码
	public static int parseStatus(String result) {
		// 500 is the fallback when the body is not JSON or has no integer "status", so callers
		// cannot tell a real 500 from a parse failure.
		int status = 500;
		try {
			JSONObject json = new JSONObject(result);
			status = json.getInt("status");
			return status;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}

	// 解析评论列表
	public static List<CommentInfo> parseCommentList(String response) {
		// Comments are read from result.rows. Unlike parseComments, empty nicknames are kept as
		// they are, and each comment's own id and str_id are stored.
		List<CommentInfo> comments = new ArrayList<CommentInfo>();
		try {
			JSONObject json = new JSONObject(response);
			JSONObject resultObject = json.getJSONObject("result");
			JSONArray commentArray = resultObject.getJSONArray("rows");
			for (int i = 0; i < commentArray.length(); i++) {
				CommentInfo info = new CommentInfo();
				JSONObject obj2 = commentArray.getJSONObject(i);
				info.id = obj2.getString("id");
				info.nickname = obj2.getString("nickname");
				info.content = obj2.getString("content");
				info.create_time = obj2.getString("create_time");
				info.parent_content = obj2.getString("parent_content");
				info.parent_create_time = obj2.getString("parent_create_time");
				info.parent_nickname = obj2.getString("parent_nickname");
				info.counter_like = obj2.getInt("counter_like");
				info.str_id = obj2.getString("str_id");
				info.avatar = obj2.getString("avatar");
				info.poster_str_id = obj2.getString("poster_str_id");
				info.auth_status = obj2.getString("auth_status");
				comments.add(info);
			}
			return comments;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 解析积分商城商品列表
	public static List<Commodity> parseCommodityList(String result) {
		try {
			JSONObject jo = new JSONObject(result);
			// Same goods layout as parseCommodities, but no "message" success check is made and
			// created_time is not read.
			JSONArray ja = jo.getJSONArray("result");
			List<Commodity> commodities = new ArrayList<Commodity>();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject joo = ja.getJSONObject(i);
				Commodity c = new Commodity();
				c.setDescription(joo.getString("description"));
				c.setId(joo.getString("id"));
				c.setIntegral(joo.getInt("integral"));
				c.setIs_allow_exchange(joo.getInt("status"));
				c.setTitle(joo.getString("title"));
				c.setType(joo.getInt("type"));
				JSONObject imgJson = joo.getJSONObject("img_url");
				c.setImg_detial(imgJson.getString("detail"));
				c.setImg_list(imgJson.getString("list"));
				c.setExchange_type(joo.getInt("exchange_type"));
				commodities.add(c);
			}
			return commodities;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 解析用户的完善资料信息
	public static CompleteInfo parseCompleteInfo(String result) {
		// The bean is created before parsing, but it is only returned once all required fields are
		// set; failure gives null.
		CompleteInfo completeInfo = new CompleteInfo();

		try {
			JSONObject jo = new JSONObject(result);
			JSONObject result2 = jo.getJSONObject("result");
			completeInfo.setExpress_address(result2.getString("express_address"));
			completeInfo.setIntegral(result2.getInt("integral"));
			completeInfo.setMobile(result2.getString("mobile"));
			completeInfo.setPostcode(result2.getString("postcode"));
			completeInfo.setTruename(result2.getString("truename"));
			// plum is optional and becomes 0 when it is absent or not a number, while integral
			// above is required.
			completeInfo.setPlum(result2.optInt("plum"));
			return completeInfo;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 解析会议动态信息列表
	public static List<DongtaiInfo> parseDongtaiList(String response) {
		try {
			List<DongtaiInfo> list = new ArrayList<DongtaiInfo>();
			JSONObject json = new JSONObject(response);
			int code;
			// Only code 1 counts as success. Any other code skips the list and returns null, just
			// like a parse error.
			code = json.getInt("code");
			if (code == 1) {
				// On success the dynamic entries are the "message" array, and all six fields are
				// required.
				JSONArray array = json.getJSONArray("message");
				for (int i = 0; i < array.length(); i++) {
					DongtaiInfo di = new DongtaiInfo();
					JSONObject obj = array.getJSONObject(i);
					di.setId(obj.getString("id"));
					di.setTitle(obj.getString("title"));
					di.setMeetid(obj.getString("meetid"));
					di.setUrl(obj.getString("url"));
					di.setImg(obj.getString("img"));
					di.setCreatetime(obj.getString("createtime"));
					list.add(di);
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取接口访问错误信息,无法解析时根据网络状态和原数据返回提示
	 */
	public static String parseErrorMessage(String result) {
		// When the body is JSON with a string "message", that text is returned directly. Only when
		// parsing fails does the code fall through to the keyword checks below, which treat the
		// raw text as an error description.
		String message = null;
		try {
			JSONObject json = new JSONObject(result);
			message = json.getString("message");
			return message;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// This is the only method that looks beyond its argument: it asks NetworkUtil about the
		// application's connection state before choosing a message.
		if (NetworkUtil.isNetworkConnected(AppApplication.getInstance())) {
			// The checks run in order and are case-sensitive, so text containing both "Timeout"
			// and "SSL" gets the timeout message.
			if (result.contains("Timeout")) {
				return "当前网速比较慢,请求超时!";
			} else if (result.contains("SSL")) {
				return "证书认证失败,请联系管理员!";
			} else if (result.contains("Server Error")) {
				return "服务器错误,请联系管理员!";
			} else {
				return "未知错误,请稍后重试!";
			}
		} else {
			// Without a connection, the network message is returned whatever the raw text says.
			return "网络异常,请检查网络!";
		}
	}

	/**
	 * 获取result中的count
	 */
	public static int parseResultCount(String result) {
		// Reads result.count. The 0 returned on failure cannot be told apart from a real count of
		// 0.
		try {
			JSONObject json = new JSONObject(result);
			JSONObject resultObject = json.getJSONObject("result");
			int count = resultObject.getInt("count");
			return count;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * 获取count
	 */
	public static int parseCount(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// Unlike parseResultCount, this reads "count" at the top level of the response.
			int count = json.getInt("count");
			return count;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return 0;
	}

	/*
	 * 獲取用戶的積分塬
	 */
	public static HashMap<String, Long> parseUserExt(String result) {
		// Assigned inside the try, and null is returned on failure, so callers never see a
		// half-filled map.
		HashMap<String, Long> map = null;
		try {
			map = new HashMap<String, Long>();
			JSONObject jsonObject = new JSONObject(result);
			JSONObject resultObject = jsonObject.getJSONObject("result");
			JSONObject user_extObject = resultObject.getJSONObject("user_ext");
			// The map always holds exactly two keys, "integral" and "plum", both read as longs
			// from result.user_ext, and both are required.
			map.put("integral", user_extObject.getLong("integral"));
			map.put("plum", user_extObject.getLong("plum"));
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * 解析嘉宾列表
	 */
	public static JiaBinListInfo parseJiaBinList(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			JiaBinListInfo info = new JiaBinListInfo();

			// The code is stored but not checked, so the guest list below is parsed whatever its
			// value and must still be an array.
			info.setCode(jsonObject.getInt("code"));
			JSONArray jsonArray = jsonObject.getJSONArray("message");
			List<JiaBinInfo> list = new ArrayList<JiaBinInfo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				JiaBinInfo bian = new JiaBinInfo();
				bian.setName(obj.getString("name"));
				bian.setImg(obj.getString("img"));
				bian.setAddress(obj.getString("address"));
				bian.setId(obj.getString("id"));
				bian.setPosition(obj.getString("position"));
				list.add(bian);
			}

			info.setJiaBinInfo(list);
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * 解析嘉宾联系人详情
	 */
	public static LianxirenInfo parseContact(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// Here "message" is a single object holding the contact fields, not an array.
			JSONObject messageObject = json.getJSONObject("message");
			LianxirenInfo li = new LianxirenInfo();
			li.setEmail(messageObject.getString("email"));
			li.setName(messageObject.getString("name"));
			// The QQ key is read in upper case, unlike the lowercase keys around it.
			li.setQq(messageObject.getString("QQ"));
			li.setTel(messageObject.getString("tel"));
			li.setWeixin(messageObject.getString("weixin"));
			return li;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 解析返回结果为字符串集合的结果
	public static ArrayList<String> parseStringList(String result) {
		// Every element of the top-level "result" array is taken as a string; a non-array "result"
		// gives null.
		ArrayList<String> list = new ArrayList<String>();
		try {
			JSONObject json = new JSONObject(result);
			JSONArray jsonArray = json.getJSONArray("result");
			for (int i = 0; i < jsonArray.length(); i++) {
				list.add(jsonArray.getString(i));
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * 解析用户登录信息
	 */
	public static LoginInfo parseLogin(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			LoginInfo info = new LoginInfo();
			// The login fields sit in "result". uid, nickname, avatar, token and str_id are
			// required strings, and status must be a boolean.
			JSONObject obj = jsonObject.getJSONObject("result");
			info.uid = obj.getString("uid");
			info.nickname = obj.getString("nickname");
			info.avatar = obj.getString("avatar");
			info.token = obj.getString("token");
			info.str_id = obj.getString("str_id");
			info.status = obj.getBoolean("status");
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/*
	 * 解析议议厅列表
	 */
	public static List<MeetingInfo> parseMeetings(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// Meetings come from result.data, and the per-entry fields match parseMeetingList,
			// which reads them from a top-level "message" array.
			JSONObject resultObject = json.getJSONObject("result");
			JSONArray array = resultObject.getJSONArray("data");
			List<MeetingInfo> list = new ArrayList<MeetingInfo>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				MeetingInfo mi = new MeetingInfo();
				mi.setId(obj.getString("id"));
				mi.setCreatetime(obj.getString("createtime"));
				mi.setImg(obj.getString("img"));
				mi.setHeadimg(obj.getString("headimg"));
				mi.setTitle(obj.getString("title"));
				mi.setAddress(obj.getString("address"));
				mi.setEndtime(obj.getString("endtime"));
				mi.setGroupname(obj.getString("groupname"));
				mi.setBrief(obj.getString("brief"));
				mi.setMapimg(obj.getString("mapimg"));
				mi.setStarttime(obj.getString("starttime"));
				mi.setSubcount(obj.getString("subcount"));
				mi.setUrl(obj.getString("url"));
				// pass is the only optional field and becomes an empty string when it is missing.
				mi.setPass(obj.optString("pass"));
				// count and ishtml must be integers, unlike subcount above, which is read as a
				// string.
				mi.setCount(obj.getInt("count"));
				mi.setIshtml(obj.getInt("ishtml"));
				list.add(mi);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * 解析议议厅信息列表
	 */
	public static MeetingListInfo parseMeetingList(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			MeetingListInfo info = new MeetingListInfo();

			// As in parseJiaBinList, the code is stored without a check, so entries are parsed
			// even when the code reports a failure.
			info.setCode(jsonObject.getInt("code"));
			JSONArray jsonArray = jsonObject.getJSONArray("message");
			List<MeetingInfo> list = new ArrayList<MeetingInfo>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				MeetingInfo meet = new MeetingInfo();
				meet.setId(obj.getString("id"));
				meet.setCreatetime(obj.getString("createtime"));
				meet.setImg(obj.getString("img"));
				meet.setHeadimg(obj.getString("headimg"));
				meet.setTitle(obj.getString("title"));
				meet.setAddress(obj.getString("address"));
				meet.setEndtime(obj.getString("endtime"));
				meet.setGroupname(obj.getString("groupname"));
				meet.setBrief(obj.getString("brief"));
				meet.setMapimg(obj.getString("mapimg"));
				meet.setStarttime(obj.getString("starttime"));
				meet.setSubcount(obj.getString("subcount"));
				meet.setUrl(obj.getString("url"));
				meet.setPass(obj.optString("pass"));
				meet.setCount(obj.getInt("count"));
				meet.setIshtml(obj.getInt("ishtml"));
				list.add(meet);
			}

			info.setMeetingInfo(list);
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * 解析返回格式为code,message的数据
	 */
	public static ApiResult parseBaseResponse(String json) {
		// Both "code" (an int) and "message" (a string) are required; if either is missing or
		// mistyped, null is returned instead of a partly set ApiResult.
		ApiResult br = new ApiResult();
		try {
			JSONObject json2 = new JSONObject(json);
			br.setCode(json2.getInt("code"));
			br.setMessage(json2.getString("message"));
			return br;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;

	}

	/*
	 * 解析我的课程列表
	 */
	public static List<MyCourseInfo> parseMyCourses(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// Entries come from result.data, and all six fields are required strings.
			JSONObject resultObject = json.getJSONObject("result");
			JSONArray array = resultObject.getJSONArray("data");
			List<MyCourseInfo> list = new ArrayList<MyCourseInfo>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				MyCourseInfo info = new MyCourseInfo();
				info.str_id = obj.getString("str_id");
				info.path = obj.getString("path");
				info.course_title = obj.getString("course_title");
				info.pics = obj.getString("pics");
				info.name = obj.getString("name");
				info.speaker_title = obj.getString("speaker_title");
				list.add(info);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * 解析奖品类型列表
	 */
	public static List<GoodsType> parseGoodsTypes(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// Each goods type in the "result" array carries its own nested "integral_mall_goods"
			// array.
			JSONArray array = json.getJSONArray("result");
			List<GoodsType> list = new ArrayList<GoodsType>();
			for (int i = 0; i < array.length(); i++) {
				// A fresh list is made per type, so goods never mix between types; a type with an
				// empty goods array gets an empty list.
				ArrayList<Commodity> commodities = new ArrayList<Commodity>();
				JSONObject obj = array.getJSONObject(i);
				GoodsType gt = new GoodsType();
				gt.id = obj.getInt("id");
				gt.name = obj.getString("name");
				JSONArray array2 = obj.getJSONArray("integral_mall_goods");
				for (int j = 0; j < array2.length(); j++) {
					JSONObject obj2 = array2.getJSONObject(j);
					// Goods are read the same way as in parseCommodityList: status becomes the
					// exchange flag and image paths come from img_url.
					Commodity c = new Commodity();
					c.setDescription(obj2.getString("description"));
					c.setId(obj2.getString("id"));
					c.setIntegral(obj2.getInt("integral"));
					c.setIs_allow_exchange(obj2.getInt("status"));
					c.setTitle(obj2.getString("title"));
					c.setType(obj2.getInt("type"));
					JSONObject imgJson = obj2.getJSONObject("img_url");
					c.setImg_detial(imgJson.getString("detail"));
					c.setImg_list(imgJson.getString("list"));
					c.setExchange_type(obj2.getInt("exchange_type"));
					commodities.add(c);
				}
				gt.medsci_integral_mall_goods = commodities;
				list.add(gt);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析合作伙伴列表
	 */
	public static PartnerInfo parsePartner(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			PartnerInfo info = new PartnerInfo();
			info.setCode(jsonObject.getInt("code"));
			// All three partner groups come from the "message" object, and each of the three
			// arrays must exist.
			JSONObject messageObject = jsonObject.getJSONObject("message");
			JSONArray companyArray = messageObject.getJSONArray("company");
			JSONArray sponsorArray = messageObject.getJSONArray("sponsor");
			JSONArray technologyArray = messageObject.getJSONArray("technology");
			List<String> companyInfo = new ArrayList<String>();
			List<String> sponsorInfo = new ArrayList<String>();
			// Company and sponsor entries keep only an image path, while technology entries keep
			// both image and link, in maps with the keys "img" and "url".
			List<Map<String, String>> technologyInfo = new ArrayList<Map<String, String>>();
			for (int i = 0; i < companyArray.length(); i++) {
				JSONObject obj = companyArray.getJSONObject(i);
				String img = obj.getString("img");
				companyInfo.add(img);
			}

			for (int i = 0; i < sponsorArray.length(); i++) {
				JSONObject obj = sponsorArray.getJSONObject(i);
				String img = obj.getString("img");
				sponsorInfo.add(img);
			}

			for (int i = 0; i < technologyArray.length(); i++) {
				// A new map per entry keeps each technology partner's img and url paired.
				Map<String, String> map = new HashMap<String, String>();
				String img = technologyArray.getJSONObject(i).getString("img");
				String url = technologyArray.getJSONObject(i).getString("url");
				map.put("img", img);
				map.put("url", url);
				technologyInfo.add(map);
			}

			info.setCompanyInfo(companyInfo);
			info.setSponsorInfo(sponsorInfo);
			info.setTechnologyInfo(technologyInfo);
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析个人资料
	 */
	public static PersonInfo parsePerson(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			PersonInfo info = new PersonInfo();
			// Profile data is split across result, result.auth and result.user_ext, and every
			// field read below is required.
			JSONObject resultObject = jsonObject.getJSONObject("result");
			JSONObject authObject = resultObject.getJSONObject("auth");
			info.setAuth_status(authObject.getString("auth_status"));
			info.setUserName(resultObject.getString("nickname"));
			info.setTruename(resultObject.getString("truename"));
			// The auth_files array holds plain strings, collected in order.
			JSONArray array = authObject.getJSONArray("auth_files");
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				String img = array.getString(i);
				list.add(img);
			}
			info.setRzImg(list);
			info.setMobile(resultObject.getString("mobile"));
			info.setUserID(resultObject.getString("uid"));
			info.setSign_time(resultObject.getString("sign_time"));
			info.setSign(resultObject.getString("sign"));

			JSONObject userextObject = resultObject.getJSONObject("user_ext");
			// The points balance comes from user_ext.integral and must fit in a long.
			info.setScore(userextObject.getLong("integral"));
			info.setImg(userextObject.getString("avatar"));
			info.setCityname(userextObject.getString("cityname"));
			info.setCompanyName(userextObject.getString("company_name"));
			info.setDepart(userextObject.getString("depart_id"));
			info.setPosition_id(userextObject.getString("position_id"));
			info.setPosition_name(userextObject.getString("position_name"));
			info.setCompany_level(userextObject.getString("company_level"));
			info.setPlum(userextObject.getLong("plum"));

			// result.message is read as an int here, not as text.
			info.setMessage(resultObject.getInt("message"));

			info.setFans(resultObject.getLong("fans"));
			info.setFollow(resultObject.getLong("follow"));
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析个人资料
	 */
	public static PersonalInfo parsePersonal(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			PersonalInfo info = new PersonalInfo();
			// Only avatar and nickname are read from "result".
			JSONObject resultObject = jsonObject.getJSONObject("result");
			info.setAvatar(resultObject.getString("avatar"));
			info.setNickname(resultObject.getString("nickname"));
			return info;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 解析文章详情里的相关信息
	public static List<RelevantInfo> parseRelevantList(String result) {
		// The list is created before the try and returned even after a failure. Entries parsed
		// before a bad element stay in it, so the result is never null.
		List<RelevantInfo> list = new ArrayList<RelevantInfo>();
		try {
			// The input must be a JSON array at the top level, not an object, and each element
			// needs ArticleID, Title and UploadFiles.
			JSONArray array = new JSONArray(result);
			for (int i = 0; i < array.length(); i++) {
				RelevantInfo info = new RelevantInfo();
				JSONObject obj = array.getJSONObject(i);
				info.setArticleID(obj.getString("ArticleID"));
				info.setTitle(obj.getString("Title"));
				info.setImg(obj.getString("UploadFiles"));
				list.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

}
