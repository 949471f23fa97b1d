/*
 * Shared string keys for the application cache, such as the order list key used by AppUtils and
 * LoginCache, plus named integer constants.
 */
package app.stock;

public interface DataKeys {
	String wxAppId = "YOUR_WX_APP_ID";
	// 缓存需要用到的key值
	String orderKey = "order";
	String optionStockListKey = "optionStockList";
	String optionStockList1Key = optionStockListKey + "_1";
	String productSortXmlKey = "productSrotXml";
	String productKey = "product";
	String optionStockPriceKey = "optionStockPrice";
	
	int valueOne = 1;
	int valueTwo = 2;
	int valueFive = 5;
	int valueTwentyTwo = 22;
	int valueThree = 3;
	int valueFourteen = 14;
	int valueTwentyOne = 21;
	int valueSix = 6;
}
