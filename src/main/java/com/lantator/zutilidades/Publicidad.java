/*
 * Holds one screen's interstitial ad state: which of two ad networks is used, how many calls pass
 * between interstitials, the created ad objects and their ids. The zutilidades interstitial
 * methods read and update these public fields.
 */
package com.lantator.zutilidades;

import com.google.android.gms.ads.InterstitialAd;
import com.millennialmedia.android.MMInterstitial;

public class Publicidad {

	// PUBLICIDAD_ADMOB o PUBLICIDAD_MMEDIA
	public int tipo_publicidad = zutilidades.PUBLICIDAD_ADMOB;
	// Cada cuántas veces se saca un interstitial
	public int periodo_interstitials = zutilidades.DEFAULT_PERIODO_INTERSTITIALS;

	// Interstitials ya creados
	public InterstitialAd adview_admob_interstitial;
	public MMInterstitial adview_mmedia_interstitial;

	// Identificadores de los interstitials
	public String publicidad_admob_id_interstitial;
	public String publicidad_mmedia_apid_interstitial;
}
