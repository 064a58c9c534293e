package app.assets;

import bvb.Asset;

import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.Palette;

import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.t_2;
import com.badlogic.gdx.utils.a_2;
import com.badlogic.gdx.utils.d0_2;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.l_2;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.MediaPackLoaded;
import com.dralevia.robotopia.utils.LocalizedFontParser;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.talosvfx.talos.runtime.ParticleEffectDescriptor;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import o.i_2;

import q.o_2;

import shaders.ShaderCache;
import app.particles.ShaderLoader;
import app.particles.TextBuffer;

import v.FileHandle;

import v0.r_2;
import v0.s_2;

import x.j_2;
import x.TextureAtlas;

/**
 * Uses two managers. assetManager holds base assets and cached fonts. mediaAssetManager holds
 * media packs, which are advanced by updateMediaPacks. The constructor registers loaders, packs
 * font atlases into a cache directory per fontVersion, and reads the name lists.
 */
public class GameResourceManager {

    /**
     * fontName is the prefix combined with a size in getFont and getTextStyle. Example: BOLD with
     * 32 looks up "game-bold-32".
     */
    public enum FontType {
        REGULAR("game-regular"),
        BOLD("game-bold"),
        ITALIC("game-italic"),
        STROKED("game-stroked"),
        LANG_ARM("lang-arm-regular"),
        LANG_RU("lang-cyrilic-regular"),
        SHOP_FONT("shop-font");



        private final String fontName;

        FontType (String fontName) {
            this.fontName = fontName;
        }

        public String getFontName() {
            return this.fontName;
        }
    }



    private static class ShaderEntry {
        private j0.q_2 shader;
        private String vertexPath;
        private String fragmentPath;
    }

    public static class SpineData implements l_2 {
        public s_2 skeletonData;
        public v0.p_2 skeletonJson;
        public r_2 skeletonBinary;
        public v0.c_2 skeletonRenderer;
        public TextureAtlas atlas;
        public v0.o_2 skeletonLoader;

        @Override
        public void dispose () {
            if (atlas != null) atlas.dispose();
        }
    }

    private ObjectMap<String, s.a_2> musicMap = new ObjectMap<>();
    private ObjectMap<String, s.b_2> soundMap = new ObjectMap<>();
    private ObjectMap<String, SpineData> spineMap = new ObjectMap<>();
    private ObjectMap<String, String> spineExtensions = new ObjectMap<>();
    private ObjectMap<String, ShaderEntry> shaderMap = new ObjectMap<>();
    private ObjectMap<String, com.badlogic.gdx.scenes.scene2d.ui.h_2.a_2> fontStyles = new ObjectMap<>();
    /**
     * Keyed by .fnt path. Holds the design size before height scaling.
     */
    private d0_2<String> fontSizes = new d0_2<>();
    private final ObjectMap<String, t_2.h_2> textStyles = new ObjectMap<>();
    private ObjectMap<String, ParticleEffectDescriptor> particleEffects = new ObjectMap<>();
    private ObjectMap<String, Asset> bvbSkeletons = new ObjectMap<>();
    /**
     * Names are stored with the "-bvb" suffix already removed.
     */
    private a_2<String> bvbNames = new a_2<>();
    private ObjectMap<String, MediaPackData> mediaPacks = new ObjectMap<>();

    private final String particlesPath = "particles/";
    private final String musicPath = "music/";
    private final String soundsPath = "sounds/";
    private final String spinesPath = "spines/";
    private final String shadersPath = "shaders/";
    private final String atlasCachePath = "atlas/cache/";

    private a_2<String> particleNames = new a_2<>();
    private a_2<String> musicNames = new a_2<>();
    private a_2<String> soundNames = new a_2<>();
    private a_2<String> uiSpineNames;

    private final String mp3Extension = ".mp3";

    private TextureAtlas uiAtlas;
    private TextureAtlas gameAtlas;
    private TextureAtlas uiFontAtlas;
    private TextureAtlas splashAtlas;

    private String fontVersion;

    private static String cacheRoot = "atlas_cache/";

    private String getCachePath () {
        // Example: fontVersion "3" gives "atlas_cache/3/". A new version therefore writes to a
        // fresh directory.
        return cacheRoot + fontVersion + "/";
    }

    private p.e_2 assetManager;
    private p.e_2 mediaAssetManager;

    public p.e_2 getAssetManager () {
        return assetManager;
    }


    private ObjectMap<String, com.badlogic.gdx.utils.a_2<String>> fontGroups = new ObjectMap<>();

    public GameResourceManager() {
        // The version becomes part of the cache path. Carriage returns are stripped so a CRLF file
        // does not put "\r" into a directory name.
        fontVersion = i_2.e.a("fontVersion").r();
        fontVersion = fontVersion.replace("\r", "");

        assetManager = new p.e_2();

        mediaAssetManager = new p.e_2();
        // The media manager gets its own loaders for the types registerMediaPack reads: particles,
        // r_2 skeletons, Asset and TextureAtlas.
        mediaAssetManager.q0(ParticleEffectDescriptor.class, new ParticleEffectLoader(new FallbackFileResolver()));
        mediaAssetManager.q0(r_2.class, new x0.b_2(new FallbackFileResolver()));
        mediaAssetManager.q0(Asset.class, new AssetLoader(new FallbackFileResolver()));
        mediaAssetManager.q0(TextureAtlas.class, new o_2(new FallbackFileResolver()));

        assetManager.q0(RegionMapAtlas.class, new AtlasDataLoader(assetManager.a0()));
        assetManager.q0(GameResourceManager.SpineData.class, new SpineLoader(assetManager.a0()));
        assetManager.q0(ParticleEffectDescriptor.class, new ParticleEffectLoader(new FallbackFileResolver()));
        assetManager.q0(Asset.class, new AssetLoader(new FallbackFileResolver()));
        assetManager.q0(x.c_2.class, new BitmapFontLoader(new FallbackFileResolver()));
        assetManager.q0(TextureAtlas.class, new o_2(new FallbackFileResolver()));

        // Must come before packAtlases, which iterates fontGroups.
        loadFontConfig();

        packAtlases();

        loadParticleNames();
        initUiSpineNames();
        loadSpineNames();

        // preload certain shaders
        ShaderCache.load("core/uiVignette",
                ShaderLoader.vertexShader("core/uivignette").r(),
                ShaderLoader.fragmentShader("core/uivignette").r(),
                new TextBuffer());

        ShaderCache.load("core/managerWidgetShine",
                ShaderLoader.vertexShader("core/managerWidgetShine").r(),
                ShaderLoader.fragmentShader("core/managerWidgetShine").r(),
                new TextBuffer());

        // setup background thread
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Each line has the form group=name,name. Quotes and spaces around names are removed. A line
     * that is only "\r" (a blank line in a CRLF file) is skipped. A line without "=" creates an
     * empty group. The group key is stored exactly as written before "=", so lookups such as
     * "ui-fonts" need it written without spaces.
     */
    private void loadFontConfig () {
        FileHandle fileHandle = i_2.e.a("fonts/config.inf");
        String content = fileHandle.r();

        String[] split = content.split("\n");

        String[] array = new String[split.length];
        for (int i = 0; i < split.length; i++) {
            if (!split[i].equals("\r")) {
                String[] classAndLines = split[i].split("=");
                array[i] = classAndLines[0].trim();
                fontGroups.m(classAndLines[0], new com.badlogic.gdx.utils.a_2<String>());

                if (classAndLines.length == 2) {
                    String[] lines = classAndLines[1].split(",");

                    for (int lineIndex = 0; lineIndex < lines.length; lineIndex++) {
                        String word = lines[lineIndex].replace("\"", "").trim();

                        fontGroups.f(classAndLines[0]).a(word);
                    }
                }
            }
        }
    }

    private void queueUiFonts () {
        q.c_2.a_2 uiFontsParams = new q.c_2.a_2();
        uiFontsParams.g = getCachePath() + "ui-fonts.atlas";

        Object[] array = fontGroups.f("ui-fonts").toArray();

        for (int j = 0; j < array.length; j++) {
            String fontName = array[j].toString().trim();
            // This key format must match the one in packFontAtlas, createFontStyles and
            // unloadUiFonts. The shared parameter points each font at ui-fonts.atlas, which
            // packAtlases writes.
            assetManager.n0(getCachePath() + "fnt/" + fontName + ".fnt", x.c_2.class, uiFontsParams);
        }
    }

    /**
     * equals and hashCode include the mutable loaded flag and textureAtlas. The hash therefore
     * changes after setLoaded or setTextureAtlas, so an instance should not sit in a hashed
     * collection across those calls.
     */
    public class MediaPackData {
        public String packName;
        FileHandle atlasFile;
        TextureAtlas textureAtlas;
        a_2<FileHandle> particleFiles;
        FileHandle skeletonFile;
        FileHandle bvbFile;

        boolean loaded;

        public FileHandle getAtlasFile () {
            return atlasFile;
        }


        public TextureAtlas getTextureAtlas () {
            return textureAtlas;
        }

        public a_2<FileHandle> getParticleFiles () {
            return particleFiles;
        }

        public FileHandle getSkeletonFile () {
            return skeletonFile;
        }

        public boolean isLoaded () {
            return loaded;
        }

        public FileHandle getBvbFile () {
            return bvbFile;
        }

        public String getPackName () {
            return packName;
        }

        public void setTextureAtlas (TextureAtlas textureAtlas) {
            this.textureAtlas = textureAtlas;
        }

        public void setLoaded (boolean loaded) {
            this.loaded = loaded;
        }

        public MediaPackData () {
        }

        @Override
        public String toString () {
            return "GameResourceManager.MediaPackData(packName=" + this.getPackName() + ", atlasFile=" + this.getAtlasFile() + ", textureAtlas=" + this.getTextureAtlas() + ", particleFiles=" + this.getParticleFiles() + ", skeletonFile=" + this.getSkeletonFile() + ", bvbFile=" + this.getBvbFile() + ", loaded=" + this.isLoaded() + ")";
        }

        @Override
        public boolean equals (final Object o) {
            if (o == this) return true;
            if (!(o instanceof MediaPackData)) return false;
            final GameResourceManager.MediaPackData other = (GameResourceManager.MediaPackData)o;
            if (!other.canEqual((Object)this)) return false;
            if (this.isLoaded() != other.isLoaded()) return false;
            final Object this$packName = this.getPackName();
            final Object other$packName = other.getPackName();
            if (this$packName == null ? other$packName != null : !this$packName.equals(other$packName)) return false;
            final Object this$atlasFile = this.getAtlasFile();
            final Object other$atlasFile = other.getAtlasFile();
            if (this$atlasFile == null ? other$atlasFile != null : !this$atlasFile.equals(other$atlasFile)) return false;
            final Object this$textureAtlas = this.getTextureAtlas();
            final Object other$textureAtlas = other.getTextureAtlas();
            if (this$textureAtlas == null ? other$textureAtlas != null : !this$textureAtlas.equals(other$textureAtlas))
                return false;
            final Object this$particleFiles = this.getParticleFiles();
            final Object other$particleFiles = other.getParticleFiles();
            if (this$particleFiles == null ? other$particleFiles != null : !this$particleFiles.equals(other$particleFiles))
                return false;
            final Object this$skeletonFile = this.getSkeletonFile();
            final Object other$skeletonFile = other.getSkeletonFile();
            if (this$skeletonFile == null ? other$skeletonFile != null : !this$skeletonFile.equals(other$skeletonFile))
                return false;
            final Object this$bvbFile = this.getBvbFile();
            final Object other$bvbFile = other.getBvbFile();
            if (this$bvbFile == null ? other$bvbFile != null : !this$bvbFile.equals(other$bvbFile)) return false;
            return true;
        }

        protected boolean canEqual (final Object other) {
            return other instanceof GameResourceManager.MediaPackData;
        }

        @Override
        public int hashCode () {
            final int PRIME = 59;
            int result = 1;
            result = result * PRIME + (this.isLoaded() ? 79 : 97);
            final Object $packName = this.getPackName();
            result = result * PRIME + ($packName == null ? 43 : $packName.hashCode());
            final Object $atlasFile = this.getAtlasFile();
            result = result * PRIME + ($atlasFile == null ? 43 : $atlasFile.hashCode());
            final Object $textureAtlas = this.getTextureAtlas();
            result = result * PRIME + ($textureAtlas == null ? 43 : $textureAtlas.hashCode());
            final Object $particleFiles = this.getParticleFiles();
            result = result * PRIME + ($particleFiles == null ? 43 : $particleFiles.hashCode());
            final Object $skeletonFile = this.getSkeletonFile();
            result = result * PRIME + ($skeletonFile == null ? 43 : $skeletonFile.hashCode());
            final Object $bvbFile = this.getBvbFile();
            result = result * PRIME + ($bvbFile == null ? 43 : $bvbFile.hashCode());
            return result;
        }
    }

    public void updateMediaPacks () {
        if (mediaAssetManager == null) {
            return;
        }

        if (!mediaAssetManager.j0()) {
            //update media asset manager queue
            mediaAssetManager.v0(8);

            // loadPendingMediaPacks runs only when j0() goes from false to true around the v0(8)
            // call. Packs whose skeleton appears on a later call wait until the next time that
            // happens.
            if (mediaAssetManager.j0()) {
                loadPendingMediaPacks();
            }
        }
    }

    private void loadPendingMediaPacks () {
        com.badlogic.gdx.utils.a_2<String> assetNames = mediaAssetManager.Y();

        for (String assetName : mediaPacks.i()) {
            MediaPackData data = mediaPacks.f(assetName);
            // A pack is handled once its skeleton path appears among the media manager's asset
            // names. Its atlas, bvb and particle files are then read without further checks. The
            // loaded flag makes sure each pack is registered and its event fired only once.
            if (!data.isLoaded() && assetNames.e(data.skeletonFile.m(), false)) {
                data.setLoaded(true);
                registerMediaPack(data);

                //fire loading event
                MediaPackLoaded event = EventManager.getInstance().obtainEvent(MediaPackLoaded.class);
                event.packName = data.packName;
                EventManager.getInstance().fireEvent(event);
            }
        }
    }

    /**
     * The texture atlas is set first because spineData.atlas is read from data.textureAtlas. The
     * spine and the optional bvb share the skeleton file's k() key, so one name finds both.
     * particleFiles must not be null here.
     */
    private void registerMediaPack (MediaPackData data) {
        data.setTextureAtlas(mediaAssetManager.y(data.getAtlasFile().m()));

        // spine data
        r_2 skeletonData = mediaAssetManager.y(data.skeletonFile.m());
        v0.o_2 skeletonInstance = new v0.o_2(skeletonData);

        SpineData spineData = new SpineData();
        spineData.skeletonLoader = skeletonInstance;
        spineData.skeletonBinary = skeletonData;
        spineData.atlas = data.textureAtlas;

        spineMap.m(data.skeletonFile.k(), spineData);

        if (data.bvbFile != null) {
            Asset bvbData = mediaAssetManager.y(data.bvbFile.m());
            bvbSkeletons.m(data.skeletonFile.k(), bvbData);
        }

        // particles
        for (FileHandle particleFile : data.particleFiles) {
            ParticleEffectDescriptor particleData = mediaAssetManager.y(particleFile.m());
            particleEffects.m(particleFile.k(), particleData);
        }
    }

    private void unloadUiFonts () {
        Object[] array = fontGroups.f("ui-fonts").toArray();

        for (int j = 0; j < array.length; j++) {
            String fontName = array[j].toString().trim();
            assetManager.t0(getCachePath() + "fnt/" + fontName + ".fnt");
        }
    }

    private void packFontAtlas (com.badlogic.gdx.utils.a_2<String> fontGroup, x.i_2 imagePacker) {
        ObjectMap<FileHandle, FreeTypeFontGenerator> generators = new ObjectMap<>();
        for (String fontName : fontGroup) {
            fontName = fontName.trim();

            FileHandle fontSettingsFile = i_2.e.a("fonts/settings/" + fontName + ".hiero");
            if (!fontSettingsFile.c()) {
                continue;
            }

            LocalizedFontParser.FontConfig fontConfig = LocalizedFontParser.parseFontFile(fontSettingsFile);

            FileHandle ttfFileHandle = i_2.e.a("fonts/ttf/" + fontConfig.name + ".ttf");

            // resize by size multiplier
            int fontSize = fontConfig.parameter.a;
            // Font sizes in the .hiero settings are authored for a 1440-pixel-tall screen and
            // rescaled to the current height. Example: size 48 at height 720 becomes 48 / 1440 *
            // 720 = 24.
            int newSize = m0.h_2.g(fontSize / 1440.0F * i_2.b.getHeight());
            fontConfig.parameter.a = newSize;
            // Padding of 5 on every side matches the writer padding set below. Change both
            // together.
            fontConfig.parameter.r = 5;
            fontConfig.parameter.q = 5;
            fontConfig.parameter.s = 5;
            fontConfig.parameter.p = 5;

            fontConfig.parameter.v = imagePacker;
            fontConfig.parameter.c = FreeTypeFontGenerator.d_2.None;


            // One generator per .ttf file is shared by every font of the group that uses it. All
            // of them are disposed after the loop, and never inside it, because later fonts may
            // still use a generator.
            if (!generators.b(ttfFileHandle)) {
                generators.m(ttfFileHandle, new FreeTypeFontGenerator(ttfFileHandle));
            }

            x.c_2 bitmapFont = generators.f(ttfFileHandle).m(fontConfig.parameter);

            // pack empty one as a regular game texture
            w.k_2 pixmap = new w.k_2(1, 1, w.k_2.c_2.RGBA8888); // Create a new pixmap
            imagePacker.Y(("dummy" + "-" + fontName), pixmap);

            String key = getCachePath() + "fnt/" + fontName + ".fnt";

            // write .fnt file
            FileHandle fntHandle = i_2.e.f(key);
            // Stores the unscaled settings size, keyed by the .fnt path, not newSize.
            // createFontStyles passes this value to applyFontScale, which needs the design size to
            // compute its ratio.
            fontSizes.m(key, fontSize);


            String [] pages = new String[] {
                fontName.toString()
            };
            bitmapFont.c0(false);
            r0.a_2.a_3 writerSettings = new r0.a_2.a_3();
            writerSettings.a = fontName.toString();
            // Must match the glyph padding given to the generator parameter above.
            writerSettings.j = new r0.a_2.c_2(5, 5, 5, 5);
            writerSettings.a(bitmapFont.m());
            // This is the height-scaled size, while fontSizes keeps the original one.
            writerSettings.b = fontConfig.parameter.a;

            r0.a_2.d(bitmapFont.m(), pages, fntHandle, writerSettings, imagePacker.m(), imagePacker.l());


        }

        for (FreeTypeFontGenerator value : generators.s()) {
            value.dispose();
        }
    }

    private void packAtlases () {
        // The marker is written only after every group's atlas has been attempted. It lives under
        // the versioned cache directory.
        FileHandle cacheTxt = i_2.e.f(getCachePath()).a("marker");

        com.badlogic.gdx.utils.a_2<String> keys = fontGroups.i().g();

        for (int groupIndex = 0; groupIndex < keys.e; groupIndex++) {
            // Each font group gets its own 2048x2048 packer and an atlas named after the group
            // key. "ui-fonts.atlas" exists only if the config has a "ui-fonts" group.
            x.i_2 imagePacker = new x.i_2(2048, 2048, w.k_2.c_2.RGBA8888, 3, false);

            com.badlogic.gdx.utils.a_2<String> fontGroup = fontGroups.f(keys.get(groupIndex));

            packFontAtlas(fontGroup, imagePacker);

            w.m_2.b_2 textureFilter = w.m_2.b_2.Nearest;
            imagePacker.g(textureFilter, textureFilter, false);
            j_2 atlasWriter = new j_2();

            //create cache atlas
            FileHandle file = i_2.e.f(getCachePath() + keys.get(groupIndex) + ".atlas");
            try {
                j_2.c_2 c = new j_2.c_2();
                atlasWriter.a(file, imagePacker, c);
                System.out.println("Saving to " + file.m());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        cacheTxt.y("hotstuff", false);
    }

    private void createFontStyles () {
        uiFontAtlas = assetManager.z(getCachePath() + "ui-fonts.atlas", TextureAtlas.class);

        fontStyles.clear();
        textStyles.clear();

        Object[] array = fontGroups.f("ui-fonts").toArray();

        for (int j = 0; j < array.length; j++) {
            String fontName = array[j].toString().trim();

            String fontPath = getCachePath() + "fnt/" + fontName + ".fnt";
            x.c_2 bitmapFont = assetManager.y(fontPath);
            // Falls back to 0 for a path that packFontAtlas did not record in this session.
            int fontSize = fontSizes.e(fontPath, 0);

            applyFontScale(fontSize, bitmapFont);

            com.badlogic.gdx.scenes.scene2d.ui.h_2.a_2 style = new com.badlogic.gdx.scenes.scene2d.ui.h_2.a_2();
            style.a = bitmapFont;
            style.a.m().t = true;
            fontStyles.m(fontName, style);

            t_2.h_2 textStyle = new t_2.h_2();
            textStyle.a = bitmapFont;
            textStyle.b = w.b_2.e;
            textStyle.c = w.b_2.e;
            textStyle.d = Palette.DARK_SLATE_GRAY.getColor();
            textStyle.k = w.b_2.e;
            textStyle.i = SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square", Opacity.OPACITY_70, NamedColor.SLATE_GRAY);
            textStyle.h = SpriteFactory.getDrawable("ui-white-square");
            textStyles.m(fontName, textStyle);
        }
    }

    /**
     * Undoes the height scaling from packFontAtlas so text keeps its design size. fontSize is the
     * unscaled settings size. Example: fontSize 48 at height 720 gives target 48 and current 24,
     * so the scale is 48 / 24 = 2.0. The font generated at 24 px is then drawn at 48.
     */
    public void applyFontScale (int fontSize, x.c_2 bitmapFont) {
        float widthOffset = (float)fontSize /  1440.0F;
        int targetFontSize = m0.h_2.v(1440.0F * widthOffset);
        int currentFontSize = m0.h_2.v(widthOffset * i_2.b.getHeight());

        float targetSize = (float)targetFontSize / (float)currentFontSize;

        bitmapFont.m().b0(targetSize);
        bitmapFont.c0(false);
    }

    private void loadParticleNames () {
        String particleKeys = i_2.e.a("loading/particles").r();
        // Splits on LF or CRLF, then strips the extension. Example: "spark.p" becomes "spark".
        // queueAssets adds ".p" back.
        String[] particleKeyArray = particleKeys.split("\\r?\\n");

        for (String particleKey : particleKeyArray) {
            String name = particleKey.replaceFirst("[.][^.]+$", "");
            particleNames.a(name);
        }
    }

    private void loadSpineNames () {
        String spineKeys = i_2.e.a("loading/spines").r();
        String[] spineKeysArray = spineKeys.split("\\r?\\n");

        for (String spineKey : spineKeysArray) {
            // Strips the last extension. Example: "hero-bvb.json" becomes "hero-bvb", then drops 4
            // characters to give "hero". The 4 characters assume a "-bvb" suffix.
            String name = spineKey.replaceFirst("[.][^.]+$", "");

            // bvb files end with -bvb.json
            if (spineKey.endsWith("json") && name.endsWith("bvb")) {
                // cut end
                name = name.substring(0, name.length() - 4); // remove -bvb
                bvbNames.a(name);
                continue;
            }
            // A null placeholder, so the key set lists which spines to queue. onAssetsLoaded
            // replaces it with the loaded SpineData. The extension is kept as the load format, for
            // example "json" for "hero.json".
            spineMap.m(name, null);
            spineExtensions.m(name, spineKey.substring(spineKey.lastIndexOf('.') + 1));
        }
    }

    public void queueAssets() {
        // load common assets
        assetManager.m0(atlasCachePath + "splash.atlas", TextureAtlas.class);
        assetManager.m0(atlasCachePath + "gamePack.atlas", TextureAtlas.class);
        assetManager.m0(atlasCachePath + "uiPack.atlas", TextureAtlas.class);

        // queue particles
        ParticleEffectLoader.ParticleParameters particleParameters = new ParticleEffectLoader.ParticleParameters();
        particleParameters.atlasPath =  atlasCachePath + "gamePack.atlas";

        for (String particleName : particleNames) {
            assetManager.n0(particlesPath + particleName + ".p", ParticleEffectDescriptor.class, particleParameters);
        }

        // queue sounds
        for (String soundName : soundNames) {
            assetManager.m0(soundsPath + soundName + mp3Extension, s.b_2.class);
        }

        // queue music
        for (String musicName : musicNames) {
            assetManager.m0(musicPath + musicName + mp3Extension, s.a_2.class);
        }

        // queue spine data
        for (String resourceName : spineMap.i()) {
            SpineLoader.SpineParameters spineParameters = new SpineLoader.SpineParameters();

            // Spines listed in uiSpineNames resolve against uiPack. All others resolve against
            // gamePack.
            if (isUiSpine(resourceName)) {
                spineParameters.atlasPath = atlasCachePath + "uiPack.atlas";
            } else {
                spineParameters.atlasPath = atlasCachePath + "gamePack.atlas";
            }
            spineParameters.format = spineExtensions.f(resourceName);

            assetManager.n0(spinesPath + resourceName + "." + spineParameters.format, SpineData.class, spineParameters);
        }

        // queue shaders
        for (String shaderName : shaderMap.i()) {
            q.k_2.a_2 shaderParameters = new q.k_2.a_2();
            shaderParameters.b = shaderMap.f(shaderName).vertexPath;
            shaderParameters.c = shaderMap.f(shaderName).fragmentPath;

            assetManager.n0(shadersPath + shaderName, j0.q_2.class, shaderParameters);
        }

        // bvb files
        AssetLoader.AssetLoaderParameters bvbParameters = new AssetLoader.AssetLoaderParameters();
        for (String bvbName : bvbNames) {
            // Rebuilds the "-bvb.json" suffix that loadSpineNames removed from each name.
            assetManager.n0(spinesPath + bvbName + "-bvb.json", Asset.class, bvbParameters);
        }

        queueUiFonts();
    }

    /**
     * Order matters. Fonts are unloaded before packAtlases rewrites the files at the same cache
     * paths, then they are requeued. Styles are rebuilt only after finishLoading.
     */
    public void reloadAssets () {
        unloadUiFonts();
        packAtlases();
        queueUiFonts();
        finishLoading();

        createFontStyles();
    }

    private void finishLoading () {
        assetManager.m();

    }

    public void onAssetsLoaded() {
        gameAtlas = assetManager.z(atlasCachePath + "gamePack.atlas", TextureAtlas.class);
        uiAtlas = assetManager.z(atlasCachePath + "uiPack.atlas", TextureAtlas.class);

        for (String particleName : particleNames) {
            ParticleEffectDescriptor effect = assetManager.z(particlesPath + particleName + ".p", ParticleEffectDescriptor.class);
            particleEffects.m(particleName, effect);
        }

        for (String soundName : soundNames) {
            s.b_2 sound = assetManager.z(soundsPath + soundName + mp3Extension, s.b_2.class);
            soundMap.m(soundName, sound);
        }

        for (String musicName : musicNames) {
            s.a_2 music = assetManager.z(musicPath + musicName + mp3Extension, s.a_2.class);
            musicMap.m(musicName, music);
        }

        // load all the spine data
        for (String resourceName : spineMap.i()) {
            // Every placeholder key from loadSpineNames must have been queued and loaded. This
            // replaces the null value with the loaded data.
            spineMap.m(resourceName, assetManager.z(spinesPath + resourceName + "." + spineExtensions.f(resourceName), SpineData.class));

            // skeletonLoader is not set by the loader. It is built here from skeletonBinary.
            v0.o_2 skeletonInstance = new v0.o_2(spineMap.f(resourceName).skeletonBinary);
            spineMap.f(resourceName).skeletonLoader = skeletonInstance;

            // A bvb file is queued for every bvbNames entry. It is stored in bvbSkeletons only
            // when a spine with the same name exists.
            if (bvbNames.e(resourceName, false)) {
                Asset bvbAsset = assetManager.y(spinesPath + resourceName + "-bvb.json");
                bvbSkeletons.m(resourceName, bvbAsset);
            }
        }

        for (String shaderName : shaderMap.i()) {
            shaderMap.f(shaderName).shader = assetManager.z(shadersPath + shaderName, j0.q_2.class);
        }

        createFontStyles();
    }

    private void initUiSpineNames() {
        uiSpineNames = new a_2<>();
    }

    private boolean isUiSpine(String spineName) {
        return uiSpineNames.e(spineName, false);
    }

    public r_2 getSkeletonData(String name) {
        if (spineMap.b(name)) {
            return spineMap.f(name).skeletonBinary;
        }
        return null;
    }

    public Asset getBvbSkeleton(String name) {
        return bvbSkeletons.f(name);
    }

    public ParticleEffectDescriptor getParticleEffect(String name) {
        return particleEffects.f(name);
    }

    public ObjectMap<String, ParticleEffectDescriptor> getParticleEffects() {
        return particleEffects;
    }

    public com.badlogic.gdx.scenes.scene2d.ui.h_2.a_2 getFont(int size) {
        return getFont(size, FontType.REGULAR);
    }
    public com.badlogic.gdx.scenes.scene2d.ui.h_2.a_2 getFont(int size, FontType fontType) {
        // Looks up keys such as "game-bold-32". The font prefix plus "-" plus the size must name a
        // font in the "ui-fonts" config group.
        return fontStyles.f(fontType.getFontName() + "-" + size);
    }

    public x.r_2 getRegion(String key){
        TextureAtlas.AtlasRegion region;
        // Keys starting with "ui" are looked up in uiAtlas, and all others in gameAtlas. A key
        // found in neither falls back to the "missing" region of gameAtlas.
        if (key.startsWith("ui")) {
            region = uiAtlas.k(key);
        } else {
            region = gameAtlas.k(key);
        }
        if (region == null) region = gameAtlas.k("missing");
        return region;
    }

    public TextureAtlas.AtlasRegion getAtlasRegion (String key) {
        TextureAtlas.AtlasRegion region;
        if (key.startsWith("ui")) {
            region = uiAtlas.k(key);
        } else {
            region = gameAtlas.k(key);
        }
        if (region == null) region = gameAtlas.k("missing");
        return region;
    }

    public TextureAtlas getSplashAtlas () {
        return splashAtlas;
    }

    public t_2.h_2 getTextStyle(int size, FontType fontType) {
        return textStyles.f(fontType.getFontName() + "-" + size);
    }

    public void loadSplash () {
        splashAtlas = assetManager.z(atlasCachePath + "splash.atlas", TextureAtlas.class);
    }

    public boolean isSplashLoaded () {
        return assetManager.l0(atlasCachePath + "splash.atlas", TextureAtlas.class);
    }

    private final ExecutorService executor;

    public void dispose2() {
        soundMap.clear();
        musicMap.clear();
        particleEffects.clear();
        shaderMap.clear();
        spineMap.clear();

        assetManager.dispose();
        uiAtlas.dispose();
        gameAtlas.dispose();

        // After this, assetManager is null, so the instance cannot queue or load again.
        assetManager = null;
        uiAtlas = null;
        gameAtlas = null;

        if (mediaAssetManager != null) {
            mediaAssetManager.dispose();
        }

        if (executor != null) {
            executor.shutdown();
        }

        // dispose media packs
        for (ObjectMap.b_2<String, MediaPackData> entry : mediaPacks) {
            if (entry.b.getTextureAtlas() != null) {
                entry.b.getTextureAtlas().dispose();
            }
        }
    }

    public void disposeSplash () {
        // A second call returns here, because splashAtlas is cleared below.
        if (splashAtlas == null) {
            return;
        }
        splashAtlas.dispose();
        splashAtlas = null;
    }


}
