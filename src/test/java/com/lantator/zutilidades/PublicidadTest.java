/*
 * Checks the zutilidades ad helpers against the stub AdMob and Millennial Media classes: banner
 * creation and layout, interstitial creation, showing an interstitial at once, and showing one
 * every periodo_interstitials calls. The stubs count an ad as loaded as soon as it is requested,
 * so the counter logic runs without a network. Within a test, SacaInterstitialSiToca keeps its
 * counter between calls, so each assertion depends on the calls before it.
 */
package com.lantator.zutilidades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.InterstitialAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PublicidadTest {

	/**
	 * A fully set-up Activity, because the helpers build views and ad objects from it.
	 */
	private final Activity actividad = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	@Config(qualifiers = "hdpi")
	public void banners() {
		// Under hdpi, with a density of 1.5, the banner is laid out 480x75 px, which is 320x50 dp;
		// it is pinned to the top, centred horizontally and given the SDK's default id.
		MMAdView mmedia = zutilidades.CreaPublicidadMMedia(actividad, "apid");
		assertEquals(MMSDK.getDefaultAdId(), mmedia.getId());
		RelativeLayout.LayoutParams parametros = (RelativeLayout.LayoutParams) mmedia.getLayoutParams();
		assertEquals(480, parametros.width);
		assertEquals(75, parametros.height);
		assertEquals(RelativeLayout.TRUE, parametros.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
		assertEquals(RelativeLayout.TRUE, parametros.getRules()[RelativeLayout.CENTER_HORIZONTAL]);

		// The stub AdView reports isLoading once loadAd has been called, so this only proves that
		// the helper requested an ad.
		assertTrue(zutilidades.CreaPublicidadAdmob(actividad, "unidad").isLoading());
	}

	@Test
	public void interstitials() {
		// As with the banner, these stub flags only show that loadAd or fetch was called.
		assertTrue(zutilidades.CreaPublicidadAdmobInterstitial(actividad, "unidad").isLoaded());
		assertTrue(zutilidades.CreaPublicidadMmediaInterstitial(actividad, "apid").isAdAvailable());
	}

	@Test
	public void sacaInterstitialYa() {
		Publicidad publicidad = new Publicidad();
		// The result is -1 when the selected network has no interstitial, 1 when AdMob's is shown
		// and 2 for Millennial Media's; tipo_publicidad picks the field, so the AdMob ad is
		// ignored once the type is MMEDIA.
		assertEquals(-1, zutilidades.SacaInterstitial(actividad, publicidad));
		publicidad.adview_admob_interstitial = zutilidades.CreaPublicidadAdmobInterstitial(actividad, "unidad");
		assertEquals(1, zutilidades.SacaInterstitial(actividad, publicidad));
		publicidad.tipo_publicidad = zutilidades.PUBLICIDAD_MMEDIA;
		assertEquals(-1, zutilidades.SacaInterstitial(actividad, publicidad));
		publicidad.adview_mmedia_interstitial = zutilidades.CreaPublicidadMmediaInterstitial(actividad, "apid");
		assertEquals(2, zutilidades.SacaInterstitial(actividad, publicidad));
	}

	@Test
	public void sacaInterstitialCadaPeriodo() {
		Publicidad publicidad = new Publicidad();
		assertEquals(zutilidades.DEFAULT_PERIODO_INTERSTITIALS, publicidad.periodo_interstitials);
		publicidad.periodo_interstitials = 3;
		publicidad.publicidad_admob_id_interstitial = "unidad";

		// Sin interstitial: no se saca, el contador no baja de 0 y se crea uno
		assertEquals(0, zutilidades.SacaInterstitialSiToca(actividad, publicidad));
		// From here on, each call returns the counter after that call.
		assertNotNull(publicidad.adview_admob_interstitial);
		// Se saca
		assertEquals(1, zutilidades.SacaInterstitialSiToca(actividad, publicidad));
		// A return of 1 was a showing turn: an ad is shown when the counter is 1 modulo the
		// period, that is 1 and 4 with a period of 3.
		InterstitialAd sacado = publicidad.adview_admob_interstitial;
		assertEquals(2, zutilidades.SacaInterstitialSiToca(actividad, publicidad));
		assertSame(sacado, publicidad.adview_admob_interstitial);
		// Se crea el siguiente una llamada antes de sacarlo
		assertEquals(3, zutilidades.SacaInterstitialSiToca(actividad, publicidad));
		assertNotSame(sacado, publicidad.adview_admob_interstitial);
		assertEquals(4, zutilidades.SacaInterstitialSiToca(actividad, publicidad));

		// Aún sin cargar: el contador vuelve atrás
		assertEquals(5, zutilidades.SacaInterstitialSiToca(actividad, publicidad));
		assertEquals(6, zutilidades.SacaInterstitialSiToca(actividad, publicidad));
		publicidad.adview_admob_interstitial = new InterstitialAd(actividad);
		assertFalse(publicidad.adview_admob_interstitial.isLoaded());
		// The counter would reach 7, a showing turn because 7 mod 3 is 1, but loadAd was never
		// called on this ad, so the stub reports it unloaded and the counter ends at 4.
		assertEquals(4, zutilidades.SacaInterstitialSiToca(actividad, publicidad));
	}

	@Test
	public void sacaInterstitialMmediaCadaPeriodo() {
		Publicidad publicidad = new Publicidad();
		publicidad.tipo_publicidad = zutilidades.PUBLICIDAD_MMEDIA;
		// With a period of 2 the Millennial ad is shown at 1 and 3 and replaced at 2, the same
		// pattern as the AdMob case.
		publicidad.periodo_interstitials = 2;
		publicidad.adview_mmedia_interstitial = zutilidades.CreaPublicidadMmediaInterstitial(actividad, "apid");
		MMInterstitial primero = publicidad.adview_mmedia_interstitial;

		assertEquals(1, zutilidades.SacaInterstitialSiToca(actividad, publicidad));
		assertEquals(2, zutilidades.SacaInterstitialSiToca(actividad, publicidad));
		assertNotSame(primero, publicidad.adview_mmedia_interstitial);
		assertEquals(3, zutilidades.SacaInterstitialSiToca(actividad, publicidad));
	}
}
