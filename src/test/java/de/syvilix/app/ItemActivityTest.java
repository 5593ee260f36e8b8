package de.syvilix.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ItemActivityTest extends BackendTestBase {

	static ItemActivity open(String asin, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemActivity.class)
				.putExtra("title", title).putExtra("price", "EUR 49,99")
				.putExtra("URLImageMedium", "http://images.price-lookup.example/images/Medium/kopf1.png")
				.putExtra("ASIN", asin);
		return Robolectric.buildActivity(ItemActivity.class, intent).setup().get();
	}

	@Test
	public void showsUnescapedTitleAndPriceHistory() throws Exception {
		ItemActivity activity = open("B00KOPF001", "Kaffee &amp; Tee");
		assertEquals("Kaffee & Tee", ((TextView) activity.findViewById(R.id.itemtvtitle)).getText().toString());
		LineChart chart = (LineChart) activity.findViewById(R.id.chart1);
		waitFor(() -> chart.getVisibility() == View.VISIBLE);
		assertEquals(3, chart.getData().getXVals().size());
	}
}
