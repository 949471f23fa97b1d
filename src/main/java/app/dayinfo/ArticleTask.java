/*
 * Builds and sends article and concept requests and turns their replies into beans. run() picks a
 * function id and paging fields from the request code, adds the shared fields through
 * AppUtils.fillRequestParams and posts; requestSucessFinished later sends the reply to one of the
 * parse methods by the same code. Every parser reads element 0 of AppUtils.parseResponse as a
 * status, going on only for "0", and element 2 as the data array. For GET_CONCEPT_STOCKS the raw
 * reply is also saved with CacheUtils, and HttpRequestBefore reads that copy back under the same
 * key.
 */
package app.dayinfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalvirex.limitup.android.bean.HotConceptInfo;
import com.jalvirex.limitup.android.bean.InfoBean;
import com.telbemex.framework.common.CacheUtils;
import com.telbemex.framework.module.http.HttpCallback;

import app.http2.BaseHttpHandler;
import app.stock.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ArticleTask extends BaseHttpHandler {

	/**
	 * Request codes 60 to 75 choose both the fields run() adds and the parser
	 * requestSucessFinished uses, so each value must stay distinct within this class.
	 */
	public static final int LIST_ARTICLES_BY_STOCK = 61;
	
	public static final int LIST_ARTICLES = 60;

	public static final int LIST_ARTICLES_PAGE = 62;
	
	public static final int LIST_ARTICLES_MORE = 63;

	public static final int GET_ARTICLE_DETAIL = 64;
	
	public static final int GET_ARTICLES_BY_PRODUCT = 65;
	
	public static final int LIST_READ_ARTICLES = 66;
	
	public static final int LIST_HOT_ARTICLES = 67;
	
	public static final int LIST_TOP_ARTICLES = 68;
	
	public static final int GET_ARTICLE_CONTENT = 69; //获取文章详情
	
	public static final int GET_ARTICLE_CONTENT_ALT = 70; //获取文章详情
	
	public static final int GET_CONCEPT_STOCKS = 71;
	
	public static final int GET_HOT_CONCEPTS = 72;
	
	public static final int GET_CONCEPT_LIST = 73;
	
	public static final int GET_CONCEPT_LIST_ALT = 74;
	
	public static final int GET_CONCEPT_LIST_EXT = 75;

	/**
	 * params must be a non-null, mutable map, because run() and AppUtils.fillRequestParams put
	 * entries into it.
	 */
	public ArticleTask(int requestCode, HttpCallback listener, Map params) {
		super(requestCode, listener, params);
	}

	@Override
	public void run() {
		// The three list codes share one request with page_num "10"; no cur_num is added here,
		// unlike the product and read-list branches, so any position comes from the caller's
		// params.
		if (requestCode == LIST_ARTICLES || requestCode == LIST_ARTICLES_PAGE
				|| requestCode == LIST_ARTICLES_MORE) { //资讯列表
			params.put("funcid", "600203");
			params.put("page_num", "10");

		} else if (requestCode == GET_ARTICLE_DETAIL) {
			params.put("funcid", "600204");

		} else if (requestCode == GET_ARTICLES_BY_PRODUCT) {
			// cur_num and page_num are fixed here, overwriting any values the caller put in params
			// under those keys.
			params.put("funcid", "600202");
			params.put("cur_num", "1");
			params.put("page_num", "10");

		} else if (requestCode == LIST_READ_ARTICLES || requestCode == LIST_HOT_ARTICLES || requestCode == LIST_TOP_ARTICLES) {
			params.put("funcid", "600801");
			params.put("cur_num", "1");
			params.put("page_num", "10");
		} else if (requestCode == GET_ARTICLE_CONTENT) {
			params.put("funcid", "600802");
		} else if (requestCode == GET_ARTICLE_CONTENT_ALT) {
			params.put("funcid", "600803");
			params.put("type", "35");
		} else if (requestCode == GET_CONCEPT_STOCKS || requestCode == GET_HOT_CONCEPTS) {
			params.put("funcid", "600501");
			params.put("version", "1");
		} else if (requestCode == GET_CONCEPT_LIST || requestCode == GET_CONCEPT_LIST_ALT || requestCode == GET_CONCEPT_LIST_EXT) {
			params.put("funcid", "600502");
			params.put("version", "1");
		}

		// Runs after the branch, so the shared fields are added for any code, including one that
		// matched no branch and so carries no funcid.
		AppUtils.fillRequestParams(params);
		postWithParams("http://www.service.example:6000/cgi-bin/common/Common?");
	}

	/**
	 * Maps each data entry to an InfoBean with id, title, content, publish time and the two stock
	 * strings built below. Never returns null: a non-zero status, a null array or an exception
	 * before the list exists gives an empty list, while an exception partway through returns the
	 * beans built so far.
	 */
	public List parseArticleList(Object response) {
		List list = null;
		try {
			Object[] results = AppUtils.parseResponse(response);
			if ("0".equals(String.valueOf(results[0]))) {
				JSONArray array = (JSONArray) results[2];
				if (array != null) {
					list = new ArrayList();
					for (int i = 0; i < array.size(); i++) {
						JSONObject json = array.getJSONObject(i);
						InfoBean info = new InfoBean();
						info.setId(json.getString("article_id"));
						info.setTitle(json.getString("title"));
						info.setContent(json.getString("content"));
						
						//股票代码分割
						String codes = json.getString("stock_codes");
						String stock = "";
						String code = "";
						if (codes != null) {
							// Each comma-separated entry is a name followed by a code in ASCII or
							// full-width brackets. For "AAA(X1), BBB（Y2）" the loop builds stock
							// "AAA, BBB," and code "AAA:X1, BBB:Y2,", which become "AAA,BBB," and
							// "AAA:X1,BBB:Y2," once spaces are removed; both keep a trailing
							// comma.
							String[] cs = codes.split(",");
							for (int j = 0; j < cs.length; j++) {
								int i1 = cs[j].indexOf("(");
								// An entry whose bracket is missing or at index 0 has no name and
								// is skipped; the code part drops the entry's last character,
								// which assumes the entry ends with the closing bracket.
								if(i1 > 0) {
									String one = cs[j].substring(0, i1);
									stock += one + ","; 
									code = code + one + ":" + cs[j].substring(i1+1, cs[j].length() - 1) + ","; 
								} else {
									int i2 = cs[j].indexOf("（"); //全角
									if(i2 > 0) {
										String one = cs[j].substring(0, i2);
										stock += one + ","; 
										code = code + one + ":" + cs[j].substring(i2+1, cs[j].length() - 1) + ","; 
									}
								}

							}
						}
						//去掉空字符
						if(stock != null) {
							// Entries after ", " keep a leading space in their name, so spaces are
							// stripped from the joined strings once, after the loop.
							stock = stock.replaceAll(" ", "");
						}
						
						if(code != null) {
							code = code.replaceAll(" ", "");
						}
						info.setStock(stock);
						info.setStockCodeMarket(code);
						
						info.setTime(json.getString("publish_date"));
						
						list.add(info);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (list == null) {
			return new ArrayList(1);
		}
		return list;
	}

	/**
	 * Returns the first data entry as a six-slot array: content, stock names, name:code pairs,
	 * title, publish date and article id, with the stock strings built as in parseArticleList.
	 * Returns null on a non-zero status or a null array; parseResponse is called outside the try,
	 * so its exceptions reach requestSucessFinished, which then falls back to the base handler.
	 */
	public Object[] parseArticleDetail(Object response) {

		Object[] results = AppUtils.parseResponse(response);
		Object[] result = null;
		try {
			if ("0".equals(String.valueOf(results[0]))) {
				JSONArray array = (JSONArray) results[2];
				if (array == null) {
					return null;
				}
				
				// Allocated before the first entry is read, so on an empty array getJSONObject(0)
				// throws after this line and the caller gets an array of six nulls.
				result = new Object[6];
				JSONObject json = array.getJSONObject(0);
				
				result[0] = json.getString("content");
				// 股票代码分割
				String codes = json.getString("stock_codes");
				String stock = "";
				String code = "";
				if (codes != null) {
					String[] cs = codes.split(",");
					for (int j = 0; j < cs.length; j++) {
						int i1 = cs[j].indexOf("(");
						if(i1 > 0) {
							String one = cs[j].substring(0, i1);
							stock += one + ","; 
							code = code + one + ":" + cs[j].substring(i1+1, cs[j].length() - 1) + ","; 
						} else {
							int i2 = cs[j].indexOf("（"); //全角
							if(i2 > 0) {
								String one = cs[j].substring(0, i2);
								stock += one + ","; 
								code = code + one + ":" + cs[j].substring(i2+1, cs[j].length() - 1) + ","; 
							}
						}

					}
				}
				//去掉空字符
				if(stock != null) {
					stock = stock.replaceAll(" ", "");
				}
				
				if(code != null) {
					code = code.replaceAll(" ", "");
				}
				
				result[1] = stock;
				result[2] = code;
				
				result[3] = json.getString("title");
				result[4] = json.getString("publish_date");
				result[5] = json.getString("article_id");

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Keeps stock_codes unsplit, unlike parseArticleList, turning a missing value into an empty
	 * string, and adds the product id. Returns an empty list on failure, never null, or the beans
	 * built before an exception.
	 */
	public List parseArticlesByProduct(Object response) {
		List list = null;
		try {
			Object[] results = AppUtils.parseResponse(response);
			if ("0".equals(String.valueOf(results[0]))) {
				JSONArray array = (JSONArray) results[2];
				if (array != null) {
					list = new ArrayList();
					for (int i = 0; i < array.size(); i++) {
						JSONObject json = array.getJSONObject(i);
						InfoBean info = new InfoBean();
						info.setId(json.getString("article_id"));
						info.setTitle(json.getString("title"));
						String codes = json.getString("stock_codes");
						if (codes == null) {
							codes = "";
						}
						info.setStock(codes);
						info.setPid(json.getString("product_id"));
						info.setTime(json.getString("publish_date"));
						list.add(info);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (list == null) {
			return new ArrayList(1);
		}
		return list;
	}

	/**
	 * Serves the read, hot and top lists alike, storing the publish date through setDate and
	 * click_time as the read count. The list is created up front, so failure yields an empty or
	 * partial list.
	 */
	public List parseReadArticles(String response) {
		List list = new ArrayList();
		try {
			Object[] results = AppUtils.parseResponse(response);
			if ("0".equals(String.valueOf(results[0]))) {
				JSONArray array = (JSONArray) results[2];
				if (array != null) {
					for (int i = 0; i < array.size(); i++) {
						JSONObject json = array.getJSONObject(i);
						InfoBean info = new InfoBean();
						info.setId(json.getString("article_id"));
						info.setTitle(json.getString("title"));
						info.setPid(json.getString("product_id"));
						info.setReadTimes(json.getString("click_time"));
						info.setDate(json.getString("publish_date"));
						list.add(info);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Only the first data entry is used. The bean is created after getJSONObject(0), so an empty
	 * array, a non-zero status or a null array all give null. requestSucessFinished routes both
	 * content codes here.
	 */
	public InfoBean parseArticleDetailText(String response) {
		InfoBean result = null;
		Object[] results = AppUtils.parseResponse(response);
		try {
			if ("0".equals(String.valueOf(results[0]))) {
				JSONArray array = (JSONArray) results[2];
				if (array != null) {
					JSONObject json = array.getJSONObject(0);
					result = new InfoBean();

					result.setId(json.getString("article_id"));
					result.setTitle(json.getString("title"));
					result.setContent(json.getString("content"));
					result.setDate(json.getString("publish_date"));
					result.setReadTimes(json.getString("click_time"));

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Reads the same fields in the same way as parseArticleDetailText.
	 */
	public InfoBean parseArticleDetailAlt(String response) {
		InfoBean result = null;
		Object[] results = AppUtils.parseResponse(response);
		try {
			if ("0".equals(String.valueOf(results[0]))) {
				JSONArray array = (JSONArray) results[2];
				if (array != null) {
					JSONObject json = array.getJSONObject(0);
					result = new InfoBean();

					result.setId(json.getString("article_id"));
					result.setTitle(json.getString("title"));
					result.setContent(json.getString("content"));
					result.setDate(json.getString("publish_date"));
					result.setReadTimes(json.getString("click_time"));

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Each entry yields one HotConceptInfo that pairs a concept's id, name and percentage with one
	 * stock's code, name, current price and percentage, all kept as strings. Failure yields an
	 * empty or partial list.
	 */
	private List parseHotConcepts(String response) {
		List<HotConceptInfo> list = new ArrayList<HotConceptInfo>();
		Object[] results = AppUtils.parseResponse(response);
		try {
			if ("0".equals(String.valueOf(results[0]))) {
				JSONArray array = (JSONArray) results[2];
				if (array != null) {
					for (int i = 0; i < array.size(); i++) {
						JSONObject json = array.getJSONObject(i);
						HotConceptInfo info = new HotConceptInfo();
						
						info.setConceptId(json.getString("label_level2_id"));
						info.setConceptName(json.getString("label_name"));
						info.setConceptUpPercent(json.getString("label_uppercent"));
						
						info.setStockId(json.getString("stock_code"));
						info.setStockName(json.getString("stock_name"));
						info.setStockPrice(json.getString("stock_now"));
						info.setStockUpPercent(json.getString("stock_uppercent"));
						
						list.add(info);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Maps entries exactly as parseHotConcepts does, but sizes the list to the array first. The
	 * declared return type is Object, yet the value returned is a List.
	 */
	private Object parseConceptList(String response) {
		List result = new ArrayList();
		Object[] results = AppUtils.parseResponse(response);
		try {
			if ("0".equals(String.valueOf(results[0]))) {

				JSONArray conceptList = (JSONArray) results[2];
				if (conceptList != null) {
					result = new ArrayList(conceptList.size());
					for (int i = 0; i < conceptList.size(); i++) {
						JSONObject json = conceptList.getJSONObject(i);
						HotConceptInfo info = new HotConceptInfo();
						
						info.setConceptId(json.getString("label_level2_id"));
						info.setConceptName(json.getString("label_name"));
						info.setConceptUpPercent(json.getString("label_uppercent"));
						
						info.setStockId(json.getString("stock_code"));
						info.setStockName(json.getString("stock_name"));
						info.setStockPrice(json.getString("stock_now"));
						info.setStockUpPercent(json.getString("stock_uppercent"));
						
						result.add(info);
					}
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Routes each reply by the same request codes run() used. The list, detail and product parsers
	 * get the raw result object; the others get its String.valueOf text. Any exception, including
	 * one thrown by parseResponse, and any unrecognised code fall through to the base handler's
	 * result.
	 */
	@Override
	public Object requestSucessFinished(Object result, int requestCode) {
		try {
			if (requestCode == LIST_ARTICLES || requestCode == LIST_ARTICLES_PAGE
					|| requestCode == LIST_ARTICLES_MORE) {
				return parseArticleList(result);
			} else if (requestCode == GET_ARTICLE_DETAIL) {
				return parseArticleDetail(result);
			} else if (requestCode == GET_ARTICLES_BY_PRODUCT) {
				return parseArticlesByProduct(result);
			} else if (requestCode == LIST_READ_ARTICLES || requestCode == LIST_HOT_ARTICLES 
					|| requestCode == LIST_TOP_ARTICLES) {
				return parseReadArticles(String.valueOf(result));
			} else if (requestCode == GET_ARTICLE_CONTENT){ //获取文章详情
				return parseArticleDetailText(String.valueOf(result));
			} else if (requestCode == GET_ARTICLE_CONTENT_ALT){ //获取文章详情
				// The alternative content code uses the same parser as GET_ARTICLE_CONTENT, so
				// both return an InfoBean or null.
				return parseArticleDetailText(String.valueOf(result));
			} else if (requestCode == GET_CONCEPT_STOCKS) {
				// keep the raw response so it can be served before the next request
				CacheUtils.save("conceptStock", "conceptStock" + requestCode, String.valueOf(result), getContext());
				return parseHotConcepts(String.valueOf(result));
			} else if (requestCode == GET_HOT_CONCEPTS) {
				// GET_HOT_CONCEPTS is parsed the same way but saves nothing to the cache.
				return parseHotConcepts(String.valueOf(result));
			} else if (requestCode == GET_CONCEPT_LIST || requestCode == GET_CONCEPT_LIST_ALT
					 || requestCode == GET_CONCEPT_LIST_EXT) {
				return parseConceptList(String.valueOf(result));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.requestSucessFinished(result, requestCode);
	}

	/**
	 * Only GET_CONCEPT_STOCKS has a saved copy, returned as the raw string stored by
	 * requestSucessFinished; every other code returns null.
	 */
	@Override
	public Object HttpRequestBefore(int requestCode) {
		if (requestCode == GET_CONCEPT_STOCKS) { //缓存的响应
			return CacheUtils.load("conceptStock", "conceptStock" + requestCode, getContext());
		}
		return null;
	}

}
