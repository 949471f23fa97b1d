/*
 * Walks from the stock tab's product pages into a day's articles. It checks that a free yesterday
 * article opens directly, that a bought product's day list leads to its article, and that stock
 * names inside these texts are links starting the chart screen with the right market and code.
 * setUp resets JobSteps and signs in a user holding product 2 before the test. tapStock fires a
 * name's link span and returns the chart intent, and shows joins a screen's texts into one
 * searchable string.
 */
package com.jalvirex.limitup.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvirex.limitup.android.fragment.DrakHorseFragment;
import com.jalvirex.limitup.android.fragment.EarlyKnowFragment;
import com.jalvirex.limitup.android.fragment.StockSelectFragment;
import com.jalvirex.sidiinfo.lhb.R;
import com.talvivex.stockview.NormalStockChartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The articles of a day's pick (ProductInfoActivity, ProductInfoItemActivity) reached from the product tabs. */
@RunWith(RobolectricTestRunner.class)
public class ProductInfoJobTest {

    @Before
    public void setUp() {
        JobSteps.reset();
        // This user holds product 2, which is why early know's today entry opens its article list
        // rather than a buy dialog.
        JobSteps.login("14900140002", "2");
    }

    /** Taps the stock link named name in the text view; returns the chart screen asked for. */
    private static Intent tapStock(TextView links, String name) {
        // Takes the first occurrence of name and asks for the clickable spans over its first
        // character, so spans[0] is the link covering that name. A name absent from the text
        // leaves no span to index, and the call fails.
        Spanned text = (Spanned) links.getText();
        int at = text.toString().indexOf(name);
        ClickableSpan[] spans = text.getSpans(at, at + 1, ClickableSpan.class);
        spans[0].onClick(links);
        // Returns the chart intent that the span's click recorded with JobSteps.
        return JobSteps.started(NormalStockChartActivity.class);
    }

    private static String shows(Activity a) {
        return AppDriver.texts(a).toString();
    }

    @Test
    public void dayArticlesWithStockLinks() {
        MainActivity main = AppDriver.launch(MainActivity.class);
        main.findViewById(R.id.ll_select_stock).performClick();
        AppDriver.idle(300);
        // The product pages are child fragments of the stock tab's fragment, so each is fetched
        // from its child manager by type.
        StockSelectFragment tabs = (StockSelectFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof StockSelectFragment).findFirst().get();
        Fragment dark = tabs.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DrakHorseFragment).findFirst().get();
        Fragment early = tabs.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EarlyKnowFragment).findFirst().get();

        // Dark horse, yesterday (free): its article opens directly.
        AppDriver.waitFor("dark horse", () -> AppDriver.texts(dark.getView()).toString().contains("黑马股 2024-05-31"), 20000);
        dark.getView().findViewById(R.id.ll_quan_wei_info_yes).performClick();
        Activity darkArticle = AppDriver.launch(JobSteps.started(ProductInfoItemActivity.class));
        AppDriver.waitFor("dark horse article", () -> shows(darkArticle).contains("黑马股 05-31解读：天宇通信等3只个股"), 20000);

        // Early know, today (bought): the day's article list, its stock links, and the article.
        ((ViewGroup) ((ViewGroup) tabs.getView().findViewById(R.id.indicator)).getChildAt(0)).getChildAt(1).performClick();
        AppDriver.waitFor("early know", () -> AppDriver.texts(early.getView()).toString().contains("早知道 2024-06-03"), 20000);
        early.getView().findViewById(R.id.ll_quan_wei_info).performClick();
        Intent listIntent = JobSteps.started(ProductInfoActivity.class);
        // The article list is opened for info id 201, today's early-know entry.
        assertEquals("201", listIntent.getStringExtra("infoId"));
        Activity infos = AppDriver.launch(listIntent);
        AppDriver.waitFor("article list", () -> shows(infos).contains("早知道 06-03解读：康泰医药等3只个股"), 20000);
        ListView list = infos.findViewById(R.id.lv);
        // Row 0 is built through the adapter rather than taken from the list's children, so it
        // exists even if the list was never laid out.
        View row = list.getAdapter().getView(0, null, list);
        Intent chart = tapStock(row.findViewById(R.id.stock), "北辰汽车");
        assertEquals("SZ:000618", chart.getStringExtra("market") + ":" + chart.getStringExtra("code"));
        row.performClick();
        Activity article = AppDriver.launch(JobSteps.started(ProductInfoItemActivity.class));
        AppDriver.waitFor("article", () -> shows(article).contains("早知道 2024-06-03：关注康泰医药、北辰汽车、百川药业，量能配合良好，注意控制仓位。文中个股仅供参考，不构成投资建议。"), 20000);
        chart = tapStock(article.findViewById(R.id.stock), "百川药业");
        assertEquals("SZ:002746", chart.getStringExtra("market") + ":" + chart.getStringExtra("code"));
    }
}
