/*
 * Checks a parsed InterstitialAdResult and loads the resources its card needs before it is shown.
 * validateResult keeps a result whose card passes checkCard, or, when there is no card, whose
 * mediation banner is valid, and returns null otherwise. checkCard dispatches on the card type:
 * video banners cache their video and download their images; static end cards pick the best
 * portrait and landscape images for the display; HTML end cards download only their small icons. A
 * video banner's end card is checked through the same checkCard and is dropped if it fails,
 * without failing the banner.
 */
package com.my.target;

import android.content.Context;
import android.graphics.Point;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.my.target.common.models.ImageData;
import com.my.target.common.models.VideoData;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdResultProcessor extends ResultProcessor<InterstitialAdResult> {

    @NonNull
    public static InterstitialAdResultProcessor create() {
        return new InterstitialAdResultProcessor();
    }

    @Override
    @Nullable
    public InterstitialAdResult validateResult(@NonNull InterstitialAdResult result, @NonNull AdRequestParams adRequest, @NonNull Context context) {
        InterstitialCard card = result.getBanner();
        if (card == null) {
            MediationBanner banner = result.getMediationBanner();
            return banner != null && banner.isValid() ? result : null;
        }
        return checkCard(context, card) ? result : null;
    }

    /**
     * Chooses the image with the largest area once fitted inside dx by dy, keeping its aspect
     * ratio and never scaling up. Images with a non-positive width or height are skipped. The scan
     * stops at the first image that does not enlarge the area, so the result depends on list
     * order. For example, on a 1080x1920 display, 720x1280 gives 921600, then 1440x2560 is capped
     * to 1080x1920, giving 2073600, and wins.
     */
    @Nullable
    public final ImageData findBestImage(@NonNull List<ImageData> imageDataList, int dx, int dy) {
        int size = imageDataList.size();
        if (size == 0) {
            return null;
        }
        // A zero dimension would make the ratio divide by zero. Returning null leaves that
        // orientation with no image.
        if ((dy == 0) || (dx == 0)) {
            AdLogger.log("InterstitialAdResultProcessor: Display size is zero");
            return null;
        }
        ImageData optimalImage = null;
        float displayRatio = (float) dx / (float) dy;
        float square = 0;
        for (ImageData imageData : imageDataList) {
            if (imageData.getWidth() <= 0 || imageData.getHeight() <= 0) {
                continue;
            }
            float aspectRatioImage = (float) imageData.getWidth() / imageData.getHeight();
            float width;
            float height;
            // An image wider than the display ratio is limited by width and its height is derived
            // from it; otherwise height is the limit.
            if (displayRatio < aspectRatioImage) {
                width = imageData.getWidth() > dx ? dx : imageData.getWidth();
                height = width / aspectRatioImage;
            } else {
                height = imageData.getHeight() > dy ? dy : imageData.getHeight();
                width = height * aspectRatioImage;
            }
            float imageSquare = width * height;
            if (imageSquare > square) {
                optimalImage = imageData;
                square = imageSquare;
            } else {
                // Stops the scan at the first image that does not improve the area, so later
                // images are never examined.
                break;
            }
        }
        return optimalImage;
    }

    /**
     * Queues only the ad-choices icon and close icon. A download happens even when both are
     * missing, and the outcome never affects validation.
     */
    public final void loadStaticImages(@NonNull HtmlEndCard card, @NonNull Context context) {
        ArrayList<ImageData> imageList = new ArrayList<>();

        AdChoices adChoices = card.getAdChoices();
        if (adChoices != null) {
            imageList.add(adChoices.getIcon());
        }

        ImageData closeIcon = card.getCloseIcon();
        if (closeIcon != null) {
            imageList.add(closeIcon);
        }

        ImageDownloader.create(imageList).load(context);
    }

    /**
     * Any card type other than the three handled here fails validation.
     */
    public final boolean checkCard(@NonNull Context context, InterstitialCard card) {
        boolean result;

        if (card instanceof InterstitialAdBanner) {
            InterstitialAdBanner videoCard = (InterstitialAdBanner) card;
            result = loadVideoCard(videoCard, context);
        } else if (card instanceof StaticEndCard) {
            StaticEndCard staticCard = (StaticEndCard) card;
            result = loadStaticCard(staticCard, context);
        } else if (card instanceof HtmlEndCard) {
            HtmlEndCard htmlCard = (HtmlEndCard) card;
            loadStaticImages(htmlCard, context);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public final boolean loadStaticCard(@NonNull StaticEndCard card, @NonNull Context context) {
        ArrayList<ImageData> imageList = new ArrayList<>();

        Point display = DisplayUtils.getDisplaySize(context);
        // Width and height are taken from the short and long display sides, so both orientations
        // are chosen the same way whatever the current rotation. For example, a 1920x1080 display
        // searches portrait images against 1080x1920.
        ImageData portraitImage = findBestImage(card.getPortraitImages(), Math.min(display.x, display.y), Math.max(display.x, display.y));
        if (portraitImage != null) {
            imageList.add(portraitImage);
            card.setOptimalPortraitImage(portraitImage);
        }
        ImageData landscapeImage = findBestImage(card.getLandscapeImages(), Math.max(display.x, display.y), Math.min(display.x, display.y));
        if (landscapeImage != null) {
            imageList.add(landscapeImage);
            card.setOptimalLandscapeImage(landscapeImage);
        }
        // The close icon is fetched only when at least one main image was chosen.
        if ((portraitImage != null) || (landscapeImage != null)) {
            ImageData closeIcon = card.getCloseIcon();
            if (closeIcon != null) {
                imageList.add(closeIcon);
            }
        }

        AdChoices adChoices = card.getAdChoices();
        if (adChoices != null) {
            imageList.add(adChoices.getIcon());
        }

        int imageListSize = imageList.size();

        if (imageListSize > 0) {
            ImageDownloader.create(imageList).load(context);
            // The card passes only if the chosen portrait or landscape image has a bitmap after
            // the download. The icons do not count toward success.
            return (portraitImage != null && portraitImage.getBitmap() != null) || (landscapeImage != null && landscapeImage.getBitmap() != null);
        }
        // With nothing to download, meaning no image was chosen and there is no ad-choices icon,
        // the card fails.
        return false;
    }

    /**
     * Fails only when a cacheable video could not be cached and the card requires video. Every
     * other path returns true, whatever happens to the images.
     */
    public final boolean loadVideoCard(@NonNull InterstitialAdBanner card, @NonNull Context context) {
        ArrayList<ImageData> imageList = new ArrayList<>();

        VideoAdBanner<VideoData> adBanner = card.getVideoBanner();
        // caching video file
        if (adBanner != null) {
            if (adBanner.getPreview() != null) {
                imageList.add(adBanner.getPreview());
            }
            VideoData videoData = adBanner.getMediaData();
            if (videoData != null && videoData.isCacheable()) {
                // A non-null cache result is stored on the video data. A null result is tolerated
                // unless the card requires video.
                String result = VideoCache.getInstance().cache(videoData.getUrl(), null, context);
                if (result != null) {
                    videoData.setData(result);
                } else {
                    if (card.isVideoRequired()) {
                        return false;
                    }
                }
            }
        }

        // collecting static images
        if (card.getImage() != null) {
            imageList.add(card.getImage());
        }

        if (card.getIcon() != null) {
            imageList.add(card.getIcon());
        }

        if (card.getCloseIcon() != null) {
            imageList.add(card.getCloseIcon());
        }

        if (card.getAdIcon() != null) {
            imageList.add(card.getAdIcon());
        }

        if (card.getAdChoices() != null) {
            imageList.add(card.getAdChoices().getIcon());
        }

        // getPromoStyleSettings is dereferenced without a check, so it must not return null.
        ImageData promoImage = card.getPromoStyleSettings().getImage();
        if (promoImage != null) {
            imageList.add(promoImage);
        }

        List<AdCard> adCardList = card.getInterstitialAdCards();
        if (!adCardList.isEmpty()) {
            for (AdCard adCard : adCardList) {
                ImageData adCardImage = adCard.getImage();
                if (adCardImage != null) {
                    imageList.add(adCardImage);
                }
            }
        }

        // Checked before this card's own images are downloaded; the end card's own check downloads
        // its images. A failing end card is removed, but the video card itself still passes.
        InterstitialCard endCard = card.getEndCard();
        if (endCard != null) {
            boolean endCardResult = checkCard(context, endCard);
            if (!endCardResult) {
                card.setEndCard(null);
            }
        }
        if (imageList.size() > 0) {
            ImageDownloader.create(imageList).load(context);
        }
        return true;
    }
}
