/*
 * Turns a server response into an InterstitialAdResult. Responses that isVast accepts are parsed
 * into an AdSection of video banners, and the first banner is wrapped in an InterstitialAdBanner
 * that gets config overrides and an end card taken from its companions. Other responses are parsed
 * as JSON. There, the first banner of the format section becomes a card through CardParser, and an
 * "additionalData" banner merges extra settings into adConfig. When no format section exists,
 * mediation is the fallback. The mraidScript field is written by parseJsonAd and read whenever a
 * card is parsed, so card parsing depends on the most recent JSON response.
 */
package com.my.target;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.my.target.common.models.VideoData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

public class InterstitialAdJsonParser extends AdParser implements MediationAdFactory.MediationListener {

    /**
     * Replaced on every JSON parse, even when the "mraid.js" key is absent, so a script from an
     * earlier response is never carried over. It stays null until the first JSON parse.
     */
    @Nullable
    public String mraidScript;

    @NonNull
    public static AdParser<InterstitialAdResult> create() {
        return new InterstitialAdJsonParser();
    }

    /**
     * Picks the parser from the raw text alone. Both paths take the caller's result, fill it, and
     * return it, or return it untouched when nothing usable is found.
     */
    @Nullable
    public InterstitialAdResult parseAd(@NonNull String response, @NonNull AdConfig adConfig, @Nullable InterstitialAdResult result, @NonNull AdRequestParams adRequest, @NonNull ResponseContext.ResponseListener responseListener, @NonNull ResponseContext responseContext, @Nullable List<String> domains, @NonNull Context context) {
        if (isVast(response)) {
            return parseSection(response, adConfig, adRequest, result);
        } else {
            return parseJsonAd(response, adConfig, result, adRequest, responseListener, responseContext, domains, context);
        }
    }

    /**
     * Casts the untyped result, so any AdResult that is not an InterstitialAdResult fails with a
     * ClassCastException before parsing starts.
     */
    @Override
    @Nullable
    public AdResult parseResult(@NonNull String data, @NonNull AdConfig adConfig, @Nullable AdResult result, @NonNull AdRequestParams adRequest, @NonNull ResponseContext.ResponseListener responseListener, @NonNull ResponseContext responseContext, @Nullable List domains, @NonNull Context context) {
        return parseAd(data, adConfig, (InterstitialAdResult) result, adRequest, responseListener, responseContext, domains, context);
    }

    /**
     * Always builds a fresh result and never reuses one. It passes the mraidScript stored by the
     * last parseJsonAd call, or null if there has been none.
     */
    @Override
    @Nullable
    public AdResult parseResult(@NonNull JSONObject jsonObject, @NonNull AdConfig adConfig, @NonNull AdRequestParams adRequest, @NonNull Context context) {
        InterstitialCard card = CardParser.create(adConfig, adRequest, context).parseCard(jsonObject, mraidScript);
        if (card == null) {
            return null;
        }
        InterstitialAdResult result = InterstitialAdResult.newResult();
        result.setBanner(card);
        return result;
    }

    /**
     * Mutates the caller's adConfig in place, so later parsing that shares this config sees the
     * merged values. A null from the parser leaves the config unchanged.
     */
    public static void handleAdditionalData(@NonNull JSONObject jsonObject, @NonNull AdConfig adConfig, @NonNull AdRequestParams adRequest, @NonNull Context context) {
        AdConfig newConfig = AdditionalDataParserFactory.create(adConfig, adRequest, context).parse(jsonObject);
        if (newConfig != null) {
            adConfig.merge(newConfig);
        }
    }

    /**
     * Requires the section to hold at least one banner, and only the first is used. The settings
     * from adConfig are split between two objects: close, pause, replay and close delay go on the
     * inner video banner, while direct link and open-in-browser go on the wrapper.
     */
    @NonNull
    public final InterstitialAdResult fillBanner(@Nullable InterstitialAdResult result, @NonNull AdSection<VideoData> section, @NonNull AdConfig adConfig) {
        if (result == null) {
            result = InterstitialAdResult.newResult();
        }
        // parseSection() ensures that the banners list is not empty
        VideoAdBanner<VideoData> videoAdBanner = section.getBanners().get(0);
        InterstitialAdBanner interstitialAdBanner = InterstitialAdBanner.newBanner();

        interstitialAdBanner.setCtaText(videoAdBanner.getCtaText());
        interstitialAdBanner.setVideoBanner(videoAdBanner);
        interstitialAdBanner.setStyle(1);
        interstitialAdBanner.setTrackingLink(videoAdBanner.getTrackingLink());
        interstitialAdBanner.setAdChoices(adConfig.getAdChoices());

        // Each flag overrides only when the config holds a value, so a null keeps whatever the
        // section parse put on the banner.
        Boolean closeable = adConfig.getAllowClose();
        if (closeable != null) {
            videoAdBanner.setAllowClose(closeable);
        }
        Boolean pauseable = adConfig.getAllowPause();
        if (pauseable != null) {
            videoAdBanner.setAllowPause(pauseable);
        }
        Boolean replayable = adConfig.getAllowReplay();
        if (replayable != null) {
            videoAdBanner.setAllowReplay(replayable);
        }
        Boolean isLinkDirect = adConfig.getDirectLink();
        if (isLinkDirect != null) {
            interstitialAdBanner.setDirectLink(isLinkDirect);
        }
        Boolean isOpenInBrowser = adConfig.getOpenInBrowser();
        if (isOpenInBrowser != null) {
            interstitialAdBanner.setOpenInBrowser(isOpenInBrowser);
        }
        // A negative delay means the config has none. For example, -1 keeps the banner's own
        // delay, while 0 forces the close delay to zero.
        float closeDelay = adConfig.getAllowCloseDelay();
        if (closeDelay >= 0) {
            videoAdBanner.setAllowCloseDelay(closeDelay);
        }

        // copying click stats
        for (StatEntry statEntry : videoAdBanner.getStatHolder().getStats("click")) {
            interstitialAdBanner.getStatHolder().addStat(statEntry);
        }
        result.setBanner(interstitialAdBanner);
        // The video banner's OM data is used only when the wrapper has none of its own.
        if (interstitialAdBanner.getOmData() == null) {
            interstitialAdBanner.setOmData(videoAdBanner.getOmData());
        }

        // use the first supported companion banner as the end card
        for (CompanionBanner companionBanner : videoAdBanner.getCompanionBanners()) {
            InterstitialCard interstitialCard = null;
            if (companionBanner.getHtmlResource() != null) {
                interstitialCard = HtmlEndCard.fromCompanion(companionBanner);
            } else if (companionBanner.getStaticResource() != null) {
                interstitialCard = StaticEndCard.fromCompanion(companionBanner);
            }
            if (interstitialCard != null) {
                interstitialAdBanner.setEndCard(interstitialCard);
                break;
            }
        }
        return result;
    }

    /**
     * Each call builds a new AdSection. When no banners are parsed, the caller's result, which may
     * be null, comes back unchanged.
     */
    @Nullable
    public final InterstitialAdResult parseSection(@NonNull String bannerData, @NonNull AdConfig adConfig, @NonNull AdRequestParams adRequest, @Nullable InterstitialAdResult result) {

        AdSection<VideoData> section = AdSection.create(adRequest, adConfig);
        section.parse(bannerData);

        if (section.getBanners().isEmpty()) {
            return result;
        }

        result = fillBanner(result, section, adConfig);

        return result;
    }

    /**
     * Returns the caller's result, possibly null, only when the JSON itself cannot be obtained.
     * After that point a non-null result is always returned, even if no banner is set on it.
     */
    @Nullable
    public final InterstitialAdResult parseJsonAd(@NonNull String response, @NonNull AdConfig adConfig, @Nullable InterstitialAdResult result, @NonNull AdRequestParams adRequest, @NonNull ResponseContext.ResponseListener responseListener, @NonNull ResponseContext responseContext, @Nullable List<String> domains, @NonNull Context context) {
        JSONObject jsonObject = parseJson(response, responseListener, responseContext, domains);
        if (jsonObject == null) {
            return result;
        }

        if (result == null) {
            result = InterstitialAdResult.newResult();
        }

        // Set before the format section is read, so the later parseCard call, and any mediation
        // parsing, sees this response's script.
        mraidScript = jsonObject.optString("mraid.js");

        JSONObject formatJsonObject = getFormatSection(jsonObject, adRequest.getFormat());
        if (formatJsonObject == null) {
            // Mediation is tried only when the requested format has no section, mediation is
            // enabled, and a "mediation" object exists. This parser is passed in as the factory's
            // listener.
            if (adRequest.isMediationEnabled()) {
                JSONObject mediationWrapperJSONObject = jsonObject.optJSONObject("mediation");
                if (mediationWrapperJSONObject != null) {
                    MediationBanner banner = MediationAdFactory.create(this, adConfig, adRequest, context).parseMediation(mediationWrapperJSONObject);
                    if (banner != null) {
                        result.setMediationBanner(banner);
                    }
                }
            }
            return result;
        }

        JSONArray bannersJSONArray = formatJsonObject.optJSONArray("banners");
        if (bannersJSONArray == null || bannersJSONArray.length() <= 0) {
            return result;
        }

        // Only the first banner entry is considered; any further entries are ignored.
        JSONObject bannerJSONObject = bannersJSONArray.optJSONObject(0);
        if (bannerJSONObject == null) {
            return result;
        }

        // A settings-only banner yields no card: the config is merged and the result goes back
        // without a banner.
        if ("additionalData".equals(bannerJSONObject.optString("type", ""))) {
            handleAdditionalData(bannerJSONObject, adConfig, adRequest, context);
            return result;
        }

        InterstitialCard banner = CardParser.create(adConfig, adRequest, context).parseCard(bannerJSONObject, mraidScript);
        if (banner == null) {
            return result;
        }
        result.setBanner(banner);
        return result;
    }

    /**
     * Treats "fullscreen" and "rewarded" as interchangeable and prefers the "fullscreen" key for
     * both. For example, a "rewarded" request whose response has only a "fullscreen" object gets
     * that object. Any other format is looked up by its own name.
     */
    @Nullable
    public final JSONObject getFormatSection(@NonNull JSONObject jsonObject, @NonNull String format) {
        if ("fullscreen".equals(format) || "rewarded".equals(format)) {
            JSONObject sectionJsonObject = jsonObject.optJSONObject("fullscreen");
            if (sectionJsonObject == null) {
                sectionJsonObject = jsonObject.optJSONObject("rewarded");
            }
            return sectionJsonObject;
        }
        return jsonObject.optJSONObject(format);
    }
}
