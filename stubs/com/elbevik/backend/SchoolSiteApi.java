package com.elbevik.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for a school's own site (the per-school CMS the login's /CmsInfo/GetUroot names): its
 * columns, name, description and background, the articles of a column with their uploads, the
 * introduction, and the photo album; also the platform's article delete (/sms/RemoveNewsAndAtv),
 * which takes the id of a site article as well as of a news item or activity.
 * <p>
 * A site belongs to the school whose "Server" the request names in uroot, or whose code it names
 * in s; a call that names neither (GetColumns, GetSchoolInfo, GetBgUrl) is answered for the
 * school whose server is the host the app called. Tables: "cmsSites" (School, SchoolDescription, BgColor), "cmsColumns"
 * (School, DataId, ModuleName, ModuleType 1 text / 2 text with images / 3 introduction / 4
 * album), "cmsArticles" (Id, School, Column, Title, Description, Content as HTML, ImageUrl the
 * first image, Images, Author, UserCode, ListDate, ListDateStr) and "cmsPhotos" (Id, School,
 * Column, Title, ImageUrl, CreatedDate).
 */
class SchoolSiteApi implements Backend.Registrar {

	static final String SITES = "cmsSites";
	static final String COLUMNS = "cmsColumns";
	static final String ARTICLES = "cmsArticles";
	static final String PHOTOS = "cmsPhotos";

	@Override
	public void register(final Backend backend) {
		for (Object o : backend.table(SITES)) {
			JSONObject site = (JSONObject) o;
			site.put("AndroidImageUrl", background(backend, site));
		}
		backend.register("/Manage/wap/GetColumns", request -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject column : backend.find(COLUMNS, "School", school(backend, request).getString("Id"))) {
				out.add(new JSONObject(true).fluentPut("DataId", column.getString("DataId"))
						.fluentPut("ModuleName", column.getString("ModuleName"))
						.fluentPut("ModuleType", column.getString("ModuleType")));
			}
			return out;
		});
		backend.register("/Manage/wap/GetSchoolInfo", request -> {
			JSONObject school = school(backend, request);
			return new JSONObject(true).fluentPut("SchoolName", school.getString("Name"))
					.fluentPut("SchoolDescription", site(backend, school).getString("SchoolDescription"));
		});
		backend.register("/Manage/wap/GetBgUrl", request -> new JSONObject().fluentPut("AndroidImageUrl",
				site(backend, school(backend, request)).getString("AndroidImageUrl")));
		backend.register("/Manage/wap/GetNews", request -> {
			JSONObject column = column(backend, request, "1", "2");
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject article : backend.find(ARTICLES, "Column", column.getString("DataId"))) {
				out.add(listed(article));
			}
			Collections.reverse(out);
			return Backend.page(out, request);
		});
		backend.register("/Manage/wap/GetIntroduction", request -> {
			List<JSONObject> articles = backend.find(ARTICLES, "Column", column(backend, request, "3").getString("DataId"));
			if (articles.isEmpty()) {
				throw new Backend.ApiException(0, "该栏目还没有内容");
			}
			return listed(articles.get(articles.size() - 1));
		});
		backend.register("/Manage/wap/TranFile", request -> {
			school(backend, request);
			byte[] file = request.files.get("file");
			if (file == null || file.length == 0) {
				throw new Backend.ApiException(0, "没有文件");
			}
			return backend.storeFile(request.fileNames.get("file"), file);
		});
		backend.register("/Manage/wap/AddNews", request -> {
			JSONObject column = column(backend, request, "1", "2");
			JSONObject author = LoginApi.accountByCode(backend, request.need("u"));
			if (author == null || !column.getString("School").equals(author.getString("Schools"))
					|| author.getIntValue("UserType") > 2) {
				throw new Backend.ApiException(0, "没有发布权限");
			}
			String text = request.need("Content");
			JSONArray images = new JSONArray();
			for (String url : request.param("ImageUrl").split("\\|")) {
				if (url.trim().length() > 0) {
					images.add(url.trim());
				}
			}
			String now = Backend.now();
			JSONObject article = new JSONObject(true);
			article.put("Id", backend.newId());
			article.put("School", column.getString("School"));
			article.put("Column", column.getString("DataId"));
			article.put("Title", request.need("title"));
			article.put("Description", text.length() > 50 ? text.substring(0, 50) : text);
			article.put("Content", html(text, images));
			article.put("ImageUrl", images.isEmpty() ? "" : images.getString(0));
			article.put("Images", images);
			article.put("Author", request.param("Author", author.getString("TrueName")));
			article.put("UserCode", author.getString("UserCode"));
			article.put("UserName", request.param("un"));
			article.put("ListDate", now);
			article.put("ListDateStr", now);
			synchronized (backend) {
				backend.table(ARTICLES).add(article);
			}
			return article.getString("Id");
		});
		backend.register("/Manage/wap/GetPhoto", request -> {
			JSONObject column = column(backend, request, "4");
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject photo : backend.find(PHOTOS, "Column", column.getString("DataId"))) {
				out.add(new JSONObject(true).fluentPut("Title", photo.getString("Title"))
						.fluentPut("ImageUrl", photo.getString("ImageUrl"))
						.fluentPut("CreatedDate", photo.getString("CreatedDate")));
			}
			return Backend.page(out, request);
		});
		backend.register("/Manage/wap/TranPhotoFile", request -> {
			JSONObject column = column(backend, request, "4");
			if (request.files.isEmpty()) {
				throw new Backend.ApiException(0, "没有文件");
			}
			StringBuilder urls = new StringBuilder();
			for (Map.Entry<String, byte[]> file : request.files.entrySet()) {
				String url = backend.storeFile(request.fileNames.get(file.getKey()), file.getValue());
				synchronized (backend) {
					backend.table(PHOTOS).add(new JSONObject(true).fluentPut("Id", backend.newId())
							.fluentPut("School", column.getString("School")).fluentPut("Column", column.getString("DataId"))
							.fluentPut("Title", "").fluentPut("ImageUrl", url).fluentPut("CreatedDate", Backend.now()));
				}
				urls.append(urls.length() == 0 ? "" : "|").append(url);
			}
			return urls.toString();
		});
		final Backend.Api earlierRemove = backend.registered("/sms/RemoveNewsAndAtv");
		backend.register("/sms/RemoveNewsAndAtv", request -> {
			List<JSONObject> articles = backend.find(ARTICLES, "Id", request.need("id"));
			if (articles.isEmpty()) {
				if (earlierRemove != null) {
					return earlierRemove.call(request);
				}
				throw new Backend.ApiException(0, "该文章不存在");
			}
			synchronized (backend) {
				backend.table(ARTICLES).remove(articles.get(0));
			}
			return "";
		});
	}

	/** The school of the site the request reaches (see the class comment); refused when none. */
	static JSONObject school(Backend backend, Backend.Request request) throws Backend.ApiException {
		List<JSONObject> withSite = new ArrayList<JSONObject>();
		for (Object o : backend.table("schools")) {
			JSONObject school = (JSONObject) o;
			String server = root(school.getString("Server"));
			if (server.length() > 0 && (request.param("s").length() > 0 ? request.param("s").equals(school.getString("Id"))
					: request.param("uroot").length() > 0 ? server.equals(root(request.param("uroot")))
							: server.endsWith("//" + request.host))) {
				withSite.add(school);
			}
		}
		if (withSite.size() != 1) {
			throw new Backend.ApiException(0, "学校未开通校园网站");
		}
		return withSite.get(0);
	}

	private static String root(String url) {
		String root = url == null ? "" : url.trim().toLowerCase();
		while (root.endsWith("/")) {
			root = root.substring(0, root.length() - 1);
		}
		return root;
	}

	private static JSONObject site(Backend backend, JSONObject school) throws Backend.ApiException {
		List<JSONObject> sites = backend.find(SITES, "School", school.getString("Id"));
		if (sites.isEmpty()) {
			throw new Backend.ApiException(0, "学校未开通校园网站");
		}
		return sites.get(0);
	}

	/** The column k of the request's site; refused when unknown or not of one of the types. */
	private static JSONObject column(Backend backend, Backend.Request request, String... types)
			throws Backend.ApiException {
		String school = school(backend, request).getString("Id");
		for (JSONObject column : backend.find(COLUMNS, "DataId", request.need("k"))) {
			if (school.equals(column.getString("School"))) {
				for (String type : types) {
					if (type.equals(column.getString("ModuleType"))) {
						return column;
					}
				}
				throw new Backend.ApiException(0, "栏目类型不符");
			}
		}
		throw new Backend.ApiException(0, "栏目不存在");
	}

	/** An article in the fields the app reads. */
	private static JSONObject listed(JSONObject article) {
		JSONObject out = new JSONObject(true);
		for (String key : new String[] { "Id", "Title", "Description", "Content", "ImageUrl", "Author", "ListDate",
				"ListDateStr" }) {
			out.put(key, article.getString(key));
		}
		return out;
	}

	/** The page the site shows for a posted text and its images: paragraphs, then the pictures. */
	private static String html(String text, JSONArray images) {
		StringBuilder out = new StringBuilder();
		for (String line : text.split("\n")) {
			out.append("<p>").append(line.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
					.append("</p>");
		}
		for (Object url : images) {
			out.append("<p><img src=\"").append(url).append("\" style=\"max-width:100%\"/></p>");
		}
		return out.toString();
	}

	/** The site's background: a picture in the site's colour, kept with the uploads; its path. */
	private static String background(Backend backend, JSONObject site) {
		BufferedImage image = new BufferedImage(72, 128, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(Color.decode(site.getString("BgColor")));
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", png);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		String url = backend.storeFile("bg_" + site.getString("School") + ".png", png.toByteArray());
		return url.substring(url.indexOf("/files/"));
	}
}
