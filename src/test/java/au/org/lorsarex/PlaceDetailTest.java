package au.org.lorsarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.airquality.AirReading;
import app.airquality.LatestReadings;

import io.bravotia.widget.LinearProgressBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The parts of the place detail screen that are in the build. */
@RunWith(RobolectricTestRunner.class)
public class PlaceDetailTest {

    // The dashboard hands a place's latest readings to the detail screen as the LATEST extra.
    @Test
    public void latestReadingsSurviveTheParcelTripWithEveryReadingField() throws Exception {
        LatestReadings latest = new LatestReadings(new JSONObject("{\"readings\":["
                + "{\"name\":\"AQI\",\"type\":\"index\",\"kind\":\"aqc\",\"value\":\"42\",\"level\":\"Good\",\"color\":\"#8CC63F\",\"ratio\":0.21},"
                + "{\"name\":\"Pollen\",\"type\":\"allergy\",\"kind\":\"pollen\",\"unit\":\"grains/m3\",\"value\":\"45\",\"level\":\"Moderate\",\"color\":\"#F2C94C\",\"ratio\":0.45}]}"));
        Parcel parcel = Parcel.obtain();
        latest.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        LatestReadings back = (LatestReadings) LatestReadings.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        AirReading index = back.indexReading();
        assertEquals("AQI", index.name);
        assertEquals("42", index.value);
        assertEquals("Good", index.level);
        assertEquals(0.21f, index.ratio, 1e-6);
        assertEquals(0xFF8CC63F, index.color);
        AirReading pollen = back.pollenReading();
        assertSame(back.readings.get(1), pollen);
        assertEquals("grains/m3", pollen.unit);
        assertEquals("Moderate", pollen.level);
    }

    // The views read their attributes by literal index: the card's bar gets its layout values.
    @Test
    public void readingCardBarReadsItsLayoutAttributesAndTakesValueAndColour() {
        View card = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.item_reading_card, new FrameLayout(RuntimeEnvironment.getApplication()), false);
        LinearProgressBar bar = card.findViewById(R.id.reading_bar);
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        assertEquals(2 * density, bar.cornerRadius, 0.01);
        assertTrue(bar.adaptiveTrackColor);
        assertEquals(100, bar.maxValue);

        bar.setProgress(150, 0xFFF2C94C);
        assertEquals(1f, bar.progressFraction, 1e-6);
        assertEquals(0xFFF2C94C, bar.progressColor);
        assertEquals(0x4CF2C94C, bar.trackColor);
    }
}
