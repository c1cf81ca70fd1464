/*
 * Runs the weather library against a local stub server. setUp starts the server with the only key
 * it accepts, maps loopback addresses to one point, and points every library URL at the server.
 * GPS and network location are turned off, so location falls back to the server's address lookup.
 * Tests go through WeatherManager, CompositeLocationProvider, LocationInfo search, UserSettings
 * and MeasureUnit, and count requests per path on the server to show what was reused. startWith
 * and forgetUserSettings reset singletons, since those outlive a test.
 */
package com.brivirel.weather

import android.content.Context
import android.graphics.Typeface
import android.location.Location
import android.location.LocationManager
import android.text.Spanned
import android.text.style.StyleSpan
import com.brivirel.weather.config.support.AppLocale
import com.brivirel.weather.data.SearchType
import com.brivirel.weather.data.WeatherProvider
import com.brivirel.weather.data.params.WeatherParam
import com.brivirel.weather.data.support.LocationNameComposer
import com.brivirel.weather.data.unit.MeasureUnit
import com.brivirel.weather.data.weather.LocationInfo
import com.brivirel.weather.data.weather.LocationWeather.DataFillPolicy
import com.brivirel.weather.data.weather.WeatherManager
import com.brivirel.weather.location.CompositeLocationProvider
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.weather.WeatherServer

@RunWith(RobolectricTestRunner::class)
class WeatherTest {

    private val app = RuntimeEnvironment.getApplication()
    private val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private lateinit var server: WeatherServer

    @Before
    fun setUp() {
        // The server accepts only key-1, so a library started with any other key is refused.
        server = WeatherServer("key-1")
        server.addAddressRange("127.0.0.0/8", 48.85, 2.35)
        startWith("key-1")
        // With both providers disabled there is no device fix, so location comes from the GeoIP
        // path.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
    }

    @After
    fun tearDown() = server.stop()

    /** What the app does at start: init with its key; the library's URLs point at the server. */
    private fun startWith(key: String) {
        WeatherLib.init(app, key)
        forgetUserSettings()
        // Dropping the instance makes getInstance build a new provider, which then holds the
        // endpoints saved below.
        LocationProvider.instance = null
        // Every geocoding URL is replaced with the server's /myip path.
        WeatherServices.geocodingUrls.fill(server.url("/myip"))
        // The %name% placeholders are left in the URL for the library to fill in.
        WeatherServices.weatherUrl = server.url("/api/weather?ltd=%ltd%&lng=%lng%&lang=%lang%&api_key=%api_key%")
        LocationProvider.getInstance().saveEndpoints(SearchType.DIRECT, listOf(LocationProvider.SearchEndpoint(
            WeatherProvider.WEATHER_LIVE, server.url("/api/location?q=%query%&lang=%lang%&api_key=%api_key%"))))
        LocationProvider.getInstance().saveEndpoints(SearchType.REVERSE, listOf(LocationProvider.SearchEndpoint(
            WeatherProvider.WEATHER_LIVE, server.url("/api/location?ltd=%ltd%&lng=%lng%&lang=%lang%&api_key=%api_key%"))))
    }

    /** Singletons outlive a test in Robolectric's sandbox: the next getInstance reads the preferences again. */
    private fun forgetUserSettings() =
        UserSettings::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

    /**
     * Only latitude and fix time are set; longitude keeps the Location default.
     */
    private fun fix(latitude: Double, time: Long) =
        Location(LocationManager.NETWORK_PROVIDER).apply { this.latitude = latitude; this.time = time }

    @Test
    fun refreshLoadsWeatherOfTheDeviceLocation() {
        // Nothing is cached before the first refresh.
        assertNull(WeatherManager.getInstance().getLocationWeather(DataFillPolicy.CURRENT_WEATHER, 1L))

        WeatherManager.getInstance().refresh(true)

        val weather = WeatherManager.getInstance().getLocationWeather(DataFillPolicy.CURRENT_WEATHER, 1L)!!
        assertEquals("Paris, France", weather.info.displayName)
        assertTrue(weather.info.isCurrent)
        assertEquals(5, weather.days.size)
        assertEquals(24, weather.hours.size)
        val condition = weather.condition
        assertTrue(condition.isComplete)
        assertTrue(condition.hourDescription.isNotEmpty())
        assertTrue(app.resources.getResourceEntryName(condition.iconResId).startsWith("wsymbol_"))
        val celsius = condition.getHourTemperature(MeasureUnit.CELSIUS).toDouble()
        val fahrenheit = condition.getHourTemperature(MeasureUnit.FAHRENHEIT).toDouble()
        // Both are shown in whole degrees: half a degree Celsius is 0.9 °F, plus the Fahrenheit rounding.
        assertEquals(celsius * 9 / 5 + 32, fahrenheit, 1.4)
        // One forced refresh makes exactly one request on each path: the address lookup, the place
        // lookup and the weather.
        assertEquals(1, server.requestCount("/myip"))
        assertEquals(1, server.requestCount("/api/location"))
        assertEquals(1, server.requestCount("/api/weather"))
    }

    @Test
    fun refreshKeepsFreshWeatherAndLooksAPlaceUpOnlyOnce() {
        val first = WeatherManager.getInstance().refresh(true)

        // A non-forced refresh right after the first returns the same update time and sends no
        // weather request.
        val notForced = WeatherManager.getInstance().refresh(false)
        assertEquals(first.updatedAt, notForced.updatedAt)
        assertEquals(1, server.requestCount("/api/weather"))

        WeatherManager.getInstance().refresh(true)
        assertEquals(2, server.requestCount("/api/weather"))
        // A forced refresh fetches the weather again but reuses the place it found before.
        assertEquals(1, server.requestCount("/api/location"))
    }

    @Test
    fun refreshWithAKeyTheServiceRefusesKeepsNothing() {
        // Restarts the library with a key the server refuses, so the refresh fails with an
        // IOException naming the 401 status.
        startWith("other-key")
        try {
            WeatherManager.getInstance().refresh(true)
            fail("refused key loaded weather")
        } catch (e: IOException) {
            assertTrue(e.message!!.contains("401"))
        }
        // A refused refresh leaves no weather stored.
        assertNull(WeatherManager.getInstance().getLocationWeather(DataFillPolicy.BASIC, 1L))
    }

    @Test
    fun locationComesFromRecentFixThenLocationManagerThenGeoIp() {
        val provider = CompositeLocationProvider(app)
        // With both location providers off, the location comes from GeoIP.
        assertEquals("GEOIP", provider.requestLocation(1000)!!.provider)

        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        // A network fix that is one minute old is accepted and returned as it is.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(1.0, System.currentTimeMillis() - 60000))
        assertEquals(1.0, provider.requestLocation(1000)!!.latitude, 0.0)

        // A fix four hours old is not used; instead the request waits up to 60000 ms for a new
        // fix, on its own thread.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(1.0, System.currentTimeMillis() - 4 * 3600000))
        val request = Executors.newSingleThreadExecutor().submit<Location> { CompositeLocationProvider(app).requestLocation(60000) }
        // Polls until the request has registered its listener, so the simulated fix is not sent
        // before anyone listens for it.
        while (shadowOf(locationManager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty()) Thread.sleep(10)
        shadowOf(locationManager).simulateLocation(fix(2.0, System.currentTimeMillis()))
        assertEquals(2.0, request.get(10, TimeUnit.SECONDS).latitude, 0.0)
        // Only the first request reached /myip, because the later ones got their fix from the
        // location manager.
        assertEquals(1, server.requestCount("/myip"))
    }

    @Test
    fun geoIpFindsNoLocationForAnUnknownAddress() {
        // A new server with no address range knows no location for loopback, so both the location
        // and the refresh come back null.
        server.stop()
        server = WeatherServer("key-1")
        startWith("key-1")
        assertNull(CompositeLocationProvider(app).requestLocation(1000))
        assertNull(WeatherManager.getInstance().refresh(true))
    }

    @Test
    fun searchFindsPlacesByName() {
        val found = LocationInfo.search(AppLocale.EN, "par")
        assertEquals(listOf("Paris"), found.map { it.city })
        // 3600000 ms is one hour, which matches GMT+01:00.
        assertEquals(3600000L, found[0].timeZoneOffset)
        assertEquals("GMT+01:00", found[0].timeZone.id)
    }

    @Test
    fun composedNameOfAFoundPlaceShowsTheCityInBold() {
        val paris = LocationInfo.search(AppLocale.EN, "par")[0]
        // With true as the last argument, the name comes back as a Spanned with one bold span over
        // the city, from 0 to 5. Without that argument, the same text comes back plain.
        val label = LocationNameComposer.compose(LocationNameComposer.FitMode.MEDIUM, paris, true) as Spanned
        assertEquals("Paris, France", label.toString())
        val bold = label.getSpans(0, label.length, StyleSpan::class.java).single()
        assertEquals(Typeface.BOLD, bold.style)
        assertEquals(0 to "Paris".length, label.getSpanStart(bold) to label.getSpanEnd(bold))
        assertEquals("Paris, France", LocationNameComposer.compose(LocationNameComposer.FitMode.MEDIUM, paris))
    }

    @Test
    fun firstRunTakesTheLocaleUnitsAndSettingsKeepChanges() {
        // On a first run, Robolectric's default locale gives imperial units and puts the minimum
        // temperature before the maximum.
        val settings = UserSettings.getInstance()
        assertSame(MeasureUnit.FAHRENHEIT, settings.temperatureUnit)
        assertSame(MeasureUnit.MILES_PER_HOUR, settings.speedUnit)
        assertSame(MeasureUnit.INCHES_PRESSURE, settings.pressureUnit)
        assertSame(MeasureUnit.MILES, settings.windUnit)
        assertEquals(listOf(WeatherParam.MIN_TEMPERATURE, WeatherParam.MAX_TEMPERATURE), settings.tempOrder.toList())

        // The setters chain on the settings object, and commitEditor writes the changes.
        settings.setTemperatureUnit(MeasureUnit.CELSIUS).setSpeedUnit(MeasureUnit.METERS_PER_SECOND)
            .setTempOrder(arrayOf(WeatherParam.MAX_TEMPERATURE, WeatherParam.MIN_TEMPERATURE))
            .setUpdateInterval(UserSettings.UpdateInterval.I3HOURS).commitEditor()
        // Dropping the instance makes the next getInstance read the written preferences back.
        forgetUserSettings()
        val again = UserSettings.getInstance()
        assertSame(MeasureUnit.CELSIUS, again.temperatureUnit)
        assertSame(MeasureUnit.MM_PRECIPITATION, again.pressureUnitAlt)
        // The pressure unit was not changed, so it keeps its first-run value.
        assertSame(MeasureUnit.INCHES_PRESSURE, again.pressureUnit)
        assertEquals(listOf(WeatherParam.MAX_TEMPERATURE, WeatherParam.MIN_TEMPERATURE), again.tempOrder.toList())
        // I3HOURS gives 3 × 3600000 = 10800000 ms.
        assertEquals(3 * 3600000L, again.updateIntervalMillis)

        // Clearing the preferences file makes the next getInstance a first run again, now under
        // the French locale, which gives metric units.
        app.getSharedPreferences("com.brivirel.kfweather.user", Context.MODE_PRIVATE).edit().clear().commit()
        RuntimeEnvironment.setQualifiers("fr-rFR")
        forgetUserSettings()
        val french = UserSettings.getInstance()
        assertSame(MeasureUnit.CELSIUS, french.temperatureUnit)
        assertSame(MeasureUnit.KILOMETERS_PER_HOUR, french.speedUnit)
        assertSame(MeasureUnit.MBAR, french.pressureUnit)
    }

    @Test
    fun unitsConvertFromTheDataUnits() {
        // The expected strings fit data in °C, km/h and hPa. For example, 20 °C × 9/5 + 32 = 68
        // °F, 100 km/h ÷ 1.609 ≈ 62 mph, 100 ÷ 3.6 ≈ 27.8, shown as 28 m/s, and 1013.25 gives
        // 29.92 inHg or 760 mmHg.
        assertEquals("68", MeasureUnit.FAHRENHEIT.format(20.0))
        assertEquals("62", MeasureUnit.MILES_PER_HOUR.format(100.0))
        assertEquals("28", MeasureUnit.METERS_PER_SECOND.format(100.0))
        // On the Beaufort scale, 0.5 gives 0 and 150 gives 12, the top of the scale.
        assertEquals("7", MeasureUnit.BEAUFORT.format(50.0))
        assertEquals("0", MeasureUnit.BEAUFORT.format(0.5))
        assertEquals("12", MeasureUnit.BEAUFORT.format(150.0))
        assertEquals("29.92", MeasureUnit.INCHES_PRESSURE.format(1013.25))
        assertEquals("760", MeasureUnit.MM_PRESSURE.format(1013.25))
        // A NaN value is formatted as a question mark.
        assertEquals("?", MeasureUnit.CELSIUS.format(Double.NaN))
        assertEquals("°F", MeasureUnit.FAHRENHEIT.getSymbol(app))
        // fromType finds no unit for PERCENT's type.
        assertNull(MeasureUnit.fromType(MeasureUnit.PERCENT.type))
    }
}
