/*
 * Loads and holds the game's runtime assets through two libGDX AssetManagers: a main one for
 * atlases, particles, sounds, music, spine skeletons, shaders, bvb data and ui fonts, and a second
 * one for media packs. The constructor reads a font version, registers custom loaders, parses the
 * font group config and rasterizes every font group from TrueType into cached .fnt and .atlas
 * files under a folder named after that version. Callers then call queueAssets, drive the main
 * manager until it finishes and call onAssetsLoaded, which copies each loaded asset into
 * name-keyed maps and builds label and text field styles. reloadAssets repeats the font step
 * synchronously, and updateMediaPacks polls the media manager and registers packs once it
 * finishes.
 */
package app.assets;

import data.AssetData;

import app.ads.NamedColor;
import app.ads.Opacity;
import app.ads.Palette;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.ShaderProgramLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PixmapPacker;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.tools.bmfont.BitmapFontWriter;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectSet;
import com.badlogic.gdx.utils.Disposable;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.MediaPackLoaded;
import com.dralevia.robotopia.utils.LocalizedFontParser;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.talosvfx.talos.runtime.ParticleEffectDescriptor;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.assets.loaders.TextureAtlasLoader;

import app.particles.ShaderFactory;
import app.particles.ShaderLoader;
import app.particles.TextBuffer;

import com.badlogic.gdx.files.FileHandle;

import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

import com.badlogic.gdx.graphics.g2d.PixmapPackerIO;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class GameResourceManager {

    /**
     * Each constant holds the name prefix that getFont and getTextStyle join to a size with "-".
     * For example, BOLD at size 24 looks up "game-bold-24", so a style exists only if a font of
     * exactly that name is listed in the "ui-fonts" group.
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



    /**
     * The vertex and fragment paths are read by queueAssets to build loader parameters, and the
     * program is filled in by onAssetsLoaded under the same shader name.
     */
    private static class ShaderEntry {
        private ShaderProgram shader;
        private String vertexPath;
        private String fragmentPath;
    }

    /**
     * Bundles a loaded skeleton with its atlas and one Skeleton instance built from it; dispose
     * releases only the atlas.
     */
    public static class SpineData implements Disposable {
        public SkeletonData skeletonData;
        public SkeletonJson skeletonJson;
        public com.esotericsoftware.spine.SkeletonBinary skeletonBinary;
        public com.esotericsoftware.spine.AnimationStateData skeletonRenderer;
        public TextureAtlas atlas;
        public com.esotericsoftware.spine.Skeleton skeleton;

        @Override
        public void dispose () {
            if (atlas != null) atlas.dispose();
        }
    }

    private ObjectMap<String, Music> musicMap = new ObjectMap<>();
    private ObjectMap<String, Sound> soundMap = new ObjectMap<>();
    /**
     * Keys are added with null values by loadSpineNames, so queueAssets and onAssetsLoaded can
     * iterate them. The nulls are replaced with loaded data in onAssetsLoaded, and
     * registerMediaPack adds further entries.
     */
    private ObjectMap<String, SpineData> spineMap = new ObjectMap<>();
    /**
     * Holds the file extension per spine name. It is used both as the loader format and as the
     * file suffix when building the asset path.
     */
    private ObjectMap<String, String> spineExtensions = new ObjectMap<>();
    private ObjectMap<String, ShaderEntry> shaderMap = new ObjectMap<>();
    private ObjectMap<String, Label.LabelStyle> fontStyles = new ObjectMap<>();
    /**
     * Maps a cached .fnt path to the font's size before screen scaling. packFontAtlas writes it
     * and createFontStyles reads it to pick the draw scale.
     */
    private ObjectIntMap<String> fontSizes = new ObjectIntMap<>();
    private final ObjectMap<String, TextField.TextFieldStyle> textStyles = new ObjectMap<>();
    private ObjectMap<String, ParticleEffectDescriptor> particleEffects = new ObjectMap<>();
    /**
     * Keyed by the spine name without the "-bvb" suffix, so a skeleton and its bvb data share one
     * key.
     */
    private ObjectMap<String, AssetData> bvbSkeletons = new ObjectMap<>();
    private Array<String> bvbNames = new Array<>();
    /**
     * Polled by loadPendingMediaPacks, which registers each entry still marked not loaded once its
     * skeleton appears in the media manager.
     */
    private ObjectMap<String, MediaPackData> mediaPacks = new ObjectMap<>();

    private final String particlesPath = "particles/";
    private final String musicPath = "music/";
    private final String soundsPath = "sounds/";
    private final String spinesPath = "spines/";
    private final String shadersPath = "shaders/";
    private final String atlasCachePath = "atlas/cache/";

    private Array<String> particleNames = new Array<>();
    private Array<String> musicNames = new Array<>();
    private Array<String> soundNames = new Array<>();
    private Array<String> uiSpineNames;

    private final String mp3Extension = ".mp3";

    private TextureAtlas uiAtlas;
    private TextureAtlas gameAtlas;
    private TextureAtlas uiFontAtlas;
    private TextureAtlas splashAtlas;

    /**
     * Read from the internal "fontVersion" file. It names the cache subfolder, so a different
     * value makes packAtlases write a separate cache.
     */
    private String fontVersion;

    private static String cacheRoot = "atlas_cache/";

    /**
     * With a version of "v3" this gives "atlas_cache/v3/". This is a different root from
     * atlasCachePath, which the packed game atlases use.
     */
    private String getCachePath () {
        return cacheRoot + fontVersion + "/";
    }

    private AssetManager assetManager;
    private AssetManager mediaAssetManager;

    public AssetManager getAssetManager () {
        return assetManager;
    }


    /**
     * Maps a group name to the font names listed for it in fonts/config.inf. The "ui-fonts" group
     * has to be present, because queueUiFonts, unloadUiFonts and createFontStyles all read it
     * without a null check.
     */
    private ObjectMap<String, Array<String>> fontGroups = new ObjectMap<>();

    /**
     * The order matters: fontVersion must be set before packAtlases builds cache paths, and
     * loadFontConfig must fill fontGroups before packAtlases iterates them. The executor is
     * assigned last; the field is final, so this is its only assignment.
     */
    public GameResourceManager() {
        fontVersion = Gdx.files.internal("fontVersion").readString();
        // Carriage returns and line feeds are removed because the version becomes part of a folder
        // path.
        fontVersion = fontVersion.replace("\r", "");
        // A trailing line feed is stripped too.
        fontVersion = fontVersion.replace("\n", "");

        assetManager = new AssetManager();

        mediaAssetManager = new AssetManager();
        // Every loader on the media manager resolves files through a FallbackFileResolver.
        mediaAssetManager.setLoader(ParticleEffectDescriptor.class, new ParticleEffectLoader(new FallbackFileResolver()));
        mediaAssetManager.setLoader(SkeletonData.class, new com.esotericsoftware.spine.utils.SkeletonDataLoader(new FallbackFileResolver()));
        mediaAssetManager.setLoader(AssetData.class, new AssetLoader(new FallbackFileResolver()));
        mediaAssetManager.setLoader(TextureAtlas.class, new TextureAtlasLoader(new FallbackFileResolver()));

        // The region atlas and spine loaders reuse the main manager's own resolver, while the
        // other custom loaders get a FallbackFileResolver.
        assetManager.setLoader(RegionMapAtlas.class, new AtlasDataLoader(assetManager.getFileHandleResolver()));
        assetManager.setLoader(GameResourceManager.SpineData.class, new SpineLoader(assetManager.getFileHandleResolver()));
        assetManager.setLoader(ParticleEffectDescriptor.class, new ParticleEffectLoader(new FallbackFileResolver()));
        assetManager.setLoader(AssetData.class, new AssetLoader(new FallbackFileResolver()));
        assetManager.setLoader(BitmapFont.class, new BitmapFontLoader(new FallbackFileResolver()));
        assetManager.setLoader(TextureAtlas.class, new TextureAtlasLoader(new FallbackFileResolver()));

        loadFontConfig();

        // Fonts are rasterized and the cache is written to local storage synchronously on every
        // construction, at the current screen height.
        packAtlases();

        loadParticleNames();
        initUiSpineNames();
        loadSpineNames();

        // preload certain shaders
        ShaderFactory.create("core/uiVignette",
                ShaderLoader.vertexShader("core/uivignette").readString(),
                ShaderLoader.fragmentShader("core/uivignette").readString(),
                new TextBuffer());

        ShaderFactory.create("core/managerWidgetShine",
                ShaderLoader.vertexShader("core/managerWidgetShine").readString(),
                ShaderLoader.fragmentShader("core/managerWidgetShine").readString(),
                new TextBuffer());

        // setup background thread
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Each line has the form group=name,name. For example, `ui-fonts="game-regular-24",
     * "game-bold-32"` yields group "ui-fonts" with game-regular-24 and game-bold-32. A line of
     * only "\r" is skipped. A line without "=", or with more than one, still creates its group but
     * leaves the list empty.
     */
    private void loadFontConfig () {
        FileHandle fileHandle = Gdx.files.internal("fonts/config.inf");
        String content = fileHandle.readString();

        String[] split = content.split("\n");

        String[] array = new String[split.length];
        for (int i = 0; i < split.length; i++) {
            if (!split[i].equals("\r")) {
                String[] classAndLines = split[i].split("=");
                array[i] = classAndLines[0].trim();
                // The key is the text before "=" exactly as written, not the trimmed copy, so
                // spaces around it become part of the group name.
                fontGroups.put(classAndLines[0], new Array<String>());

                if (classAndLines.length == 2) {
                    String[] lines = classAndLines[1].split(",");

                    for (int lineIndex = 0; lineIndex < lines.length; lineIndex++) {
                        // Quotes are removed first and then the text is trimmed, which also drops
                        // a trailing "\r" from Windows line endings.
                        String word = lines[lineIndex].replace("\"", "").trim();

                        fontGroups.get(classAndLines[0]).add(word);
                    }
                }
            }
        }
    }

    /**
     * All ui fonts share one parameter object whose atlasName points at the cached ui-fonts.atlas
     * that packAtlases wrote. The .fnt paths built here must match the keys used in packFontAtlas
     * and createFontStyles.
     */
    private void queueUiFonts () {
        com.badlogic.gdx.assets.loaders.BitmapFontLoader.BitmapFontParameter uiFontsParams = new com.badlogic.gdx.assets.loaders.BitmapFontLoader.BitmapFontParameter();
        uiFontsParams.atlasName = getCachePath() + "ui-fonts.atlas";

        Object[] array = fontGroups.get("ui-fonts").toArray();

        for (int j = 0; j < array.length; j++) {
            String fontName = array[j].toString().trim();
            assetManager.load(getCachePath() + "fnt/" + fontName + ".fnt", BitmapFont.class, uiFontsParams);
        }
    }

    /**
     * Describes one media pack: its atlas, skeleton, optional bvb file and particle files, plus a
     * flag that is set once the pack has been registered.
     */
    public class MediaPackData {
        public String packName;
        FileHandle atlasFile;
        TextureAtlas textureAtlas;
        Array<FileHandle> particleFiles;
        FileHandle skeletonFile;
        FileHandle bvbFile;

        boolean loaded;

        public FileHandle getAtlasFile () {
            return atlasFile;
        }


        public TextureAtlas getTextureAtlas () {
            return textureAtlas;
        }

        public Array<FileHandle> getParticleFiles () {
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

        /**
         * Compares every field, including the loaded flag and the texture atlas.
         */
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
            // Mixes the same fields as equals. Because the loaded flag and atlas take part, the
            // hash changes after setLoaded or setTextureAtlas, which matters if an instance is
            // used as a hash key.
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

    /**
     * Meant to be called repeatedly. update(8) works on the queue for roughly 8 ms per call. Packs
     * are registered only in the call where the manager goes from unfinished to finished; if it
     * was already finished when the call starts, nothing is registered.
     */
    public void updateMediaPacks () {
        if (mediaAssetManager == null) {
            return;
        }

        if (!mediaAssetManager.isFinished()) {
            //update media asset manager queue
            mediaAssetManager.update(8);

            if (mediaAssetManager.isFinished()) {
                loadPendingMediaPacks();
            }
        }
    }

    private void loadPendingMediaPacks () {
        Array<String> assetNames = mediaAssetManager.getAssetNames();

        for (String assetName : mediaPacks.keys()) {
            MediaPackData data = mediaPacks.get(assetName);
            // A pack counts as ready when its skeleton path is among the manager's asset names.
            // The flag is set first, so a pack is registered and announced only once.
            if (!data.isLoaded() && assetNames.contains(data.skeletonFile.path(), false)) {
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
     * Requires the pack's atlas, skeleton, bvb and particle files to be loaded in the media
     * manager, since get is called on each of them. With skeleton file "packs/robot.json", the
     * spine and bvb entries are stored under "robot", and each particle is stored under its file
     * name without extension.
     */
    private void registerMediaPack (MediaPackData data) {
        data.setTextureAtlas(mediaAssetManager.get(data.getAtlasFile().path()));

        // spine data
        SkeletonData skeletonData = mediaAssetManager.get(data.skeletonFile.path());
        com.esotericsoftware.spine.Skeleton skeletonInstance = new com.esotericsoftware.spine.Skeleton(skeletonData);

        SpineData spineData = new SpineData();
        spineData.skeleton = skeletonInstance;
        spineData.skeletonData = skeletonData;
        // The SpineData shares the pack's atlas object, so disposing this SpineData also disposes
        // the pack atlas.
        spineData.atlas = data.textureAtlas;

        spineMap.put(data.skeletonFile.nameWithoutExtension(), spineData);

        if (data.bvbFile != null) {
            AssetData bvbData = mediaAssetManager.get(data.bvbFile.path());
            bvbSkeletons.put(data.skeletonFile.nameWithoutExtension(), bvbData);
        }

        // particles
        for (FileHandle particleFile : data.particleFiles) {
            ParticleEffectDescriptor particleData = mediaAssetManager.get(particleFile.path());
            particleEffects.put(particleFile.nameWithoutExtension(), particleData);
        }
    }

    /**
     * Builds the same .fnt paths as queueUiFonts, so every font that was queued is unloaded.
     */
    private void unloadUiFonts () {
        Object[] array = fontGroups.get("ui-fonts").toArray();

        for (int j = 0; j < array.length; j++) {
            String fontName = array[j].toString().trim();
            assetManager.unload(getCachePath() + "fnt/" + fontName + ".fnt");
        }
    }

    /**
     * Every font with a .hiero settings file gets its glyphs generated into the shared packer, at
     * a size scaled to the screen, and a .fnt file written to the cache. Generators are shared
     * between fonts that use the same .ttf file and are disposed only after every font in the
     * group is done.
     */
    private void packFontAtlas (Array<String> fontGroup, PixmapPacker imagePacker) {
        ObjectMap<FileHandle, FreeTypeFontGenerator> generators = new ObjectMap<>();
        for (String fontName : fontGroup) {
            fontName = fontName.trim();

            FileHandle fontSettingsFile = Gdx.files.internal("fonts/settings/" + fontName + ".hiero");
            if (!fontSettingsFile.exists()) {
                // A font without a settings file is skipped, so no .fnt is written for it.
                continue;
            }

            LocalizedFontParser.FontConfig fontConfig = LocalizedFontParser.parseFontFile(fontSettingsFile);

            FileHandle ttfFileHandle = Gdx.files.internal("fonts/ttf/" + fontConfig.name + ".ttf");

            // resize by size multiplier
            int fontSize = fontConfig.parameter.size;
            // The configured size is relative to a screen 1440 pixels high. For example, size 48
            // on a 1080-pixel screen gives floor(48 / 1440 * 1080) = 36.
            int newSize = MathUtils.floor(fontSize / 1440.0F * Gdx.graphics.getHeight());
            fontConfig.parameter.size = newSize;
            fontConfig.parameter.padBottom = 5;
            fontConfig.parameter.padLeft = 5;
            fontConfig.parameter.padRight = 5;
            fontConfig.parameter.padTop = 5;

            fontConfig.parameter.packer = imagePacker;
            fontConfig.parameter.hinting = FreeTypeFontGenerator.Hinting.None;


            if (!generators.containsKey(ttfFileHandle)) {
                generators.put(ttfFileHandle, new FreeTypeFontGenerator(ttfFileHandle));
            }

            BitmapFont bitmapFont = generators.get(ttfFileHandle).generateFont(fontConfig.parameter);

            // pack empty one as a regular game texture
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888); // Create a new pixmap
            // Adding the font name keeps each dummy entry's name distinct within the shared
            // packer.
            imagePacker.pack(("dummy" + "-" + fontName), pixmap);
            pixmap.dispose();

            String key = getCachePath() + "fnt/" + fontName + ".fnt";

            // write .fnt file
            FileHandle fntHandle = Gdx.files.local(key);
            // Stores the size from before scaling (48 in the example above), under the same key
            // createFontStyles loads. This lets applyFontScale size the glyphs back up when
            // drawing.
            fontSizes.put(key, fontSize);


            // The single page entry is named after the font, which matches the face name given to
            // the writer.
            String [] pages = new String[] {
                fontName.toString()
            };
            bitmapFont.setUseIntegerPositions(false);
            BitmapFontWriter.FontInfo writerSettings = new BitmapFontWriter.FontInfo();
            writerSettings.face = fontName.toString();
            writerSettings.padding = new BitmapFontWriter.Padding(5, 5, 5, 5);
            writerSettings.overrideMetrics(bitmapFont.getData());
            // The .fnt records the scaled pixel size the glyphs were actually rendered at.
            writerSettings.size = fontConfig.parameter.size;

            BitmapFontWriter.writeFont(bitmapFont.getData(), pages, fntHandle, writerSettings, imagePacker.getPageWidth(), imagePacker.getPageHeight());


        }

        for (FreeTypeFontGenerator value : generators.values()) {
            value.dispose();
        }
    }

    /**
     * Each font group gets its own packer and is saved as "<cache path><group>.atlas", next to the
     * .fnt files that packFontAtlas wrote. A failed save prints the error and moves on to the next
     * group. The marker file is written after every group has been processed.
     */
    private void packAtlases () {
        FileHandle cacheTxt = Gdx.files.local(getCachePath()).child("marker");

        Array<String> keys = fontGroups.keys().toArray();

        for (int groupIndex = 0; groupIndex < keys.size; groupIndex++) {
            // Pages are 2048 by 2048 with 3 pixels of padding and no duplicated borders; glyphs
            // that do not fit start a new page.
            PixmapPacker imagePacker = new PixmapPacker(2048, 2048, Pixmap.Format.RGBA8888, 3, false);

            Array<String> fontGroup = fontGroups.get(keys.get(groupIndex));

            packFontAtlas(fontGroup, imagePacker);

            Texture.TextureFilter textureFilter = Texture.TextureFilter.Nearest;
            TextureAtlas packedAtlas = imagePacker.generateTextureAtlas(textureFilter, textureFilter, false);
            PixmapPackerIO atlasWriter = new PixmapPackerIO();

            //create cache atlas
            FileHandle file = Gdx.files.local(getCachePath() + keys.get(groupIndex) + ".atlas");
            try {
                PixmapPackerIO.SaveParameters c = new PixmapPackerIO.SaveParameters();
                atlasWriter.save(file, imagePacker, c);
                System.out.println("Saving to " + file.path());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Only the packer's saved files are used later, so the generated atlas and the packer
            // are both released here.
            packedAtlas.dispose();
            imagePacker.dispose();
        }

        cacheTxt.writeString("hotstuff", false);
    }

    /**
     * Requires ui-fonts.atlas and every ui .fnt to be loaded in the main manager. Each font gets a
     * label style and a text field style stored under its plain name, which is the key getFont and
     * getTextStyle build.
     */
    private void createFontStyles () {
        uiFontAtlas = assetManager.get(getCachePath() + "ui-fonts.atlas", TextureAtlas.class);

        fontStyles.clear();
        textStyles.clear();

        Object[] array = fontGroups.get("ui-fonts").toArray();

        for (int j = 0; j < array.length; j++) {
            String fontName = array[j].toString().trim();

            String fontPath = getCachePath() + "fnt/" + fontName + ".fnt";
            BitmapFont bitmapFont = assetManager.get(fontPath);
            // Falls back to 0 when packFontAtlas recorded no size for this path.
            int fontSize = fontSizes.get(fontPath, 0);

            applyFontScale(fontSize, bitmapFont);

            Label.LabelStyle style = new Label.LabelStyle();
            style.font = bitmapFont;
            // The markup flag is set on font data that the text field style shares, so it applies
            // there too.
            style.font.getData().markupEnabled = true;
            fontStyles.put(fontName, style);

            TextField.TextFieldStyle textStyle = new TextField.TextFieldStyle();
            textStyle.font = bitmapFont;
            textStyle.fontColor = Color.WHITE;
            textStyle.focusedFontColor = Color.WHITE;
            textStyle.disabledFontColor = Palette.DARK_SLATE_GRAY.getColor();
            textStyle.messageFontColor = Color.WHITE;
            // The selection highlight is the white square drawable at 70 percent opacity, tinted
            // slate gray.
            textStyle.selection = SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square", Opacity.OPACITY_70, NamedColor.SLATE_GRAY);
            textStyle.cursor = SpriteFactory.getDrawable("ui-white-square");
            textStyles.put(fontName, textStyle);
        }
    }

    /**
     * Scales a font rasterized for the current screen back to its configured size. For example,
     * size 48 on a 1080-pixel screen gives a target of 48, a current size of round(36) = 36 and a
     * scale of 48 / 36 ≈ 1.33. A size of 0 makes both values 0, and the float division then gives
     * NaN.
     */
    public void applyFontScale (int fontSize, BitmapFont bitmapFont) {
        float widthOffset = (float)fontSize /  1440.0F;
        int targetFontSize = MathUtils.round(1440.0F * widthOffset);
        int currentFontSize = MathUtils.round(widthOffset * Gdx.graphics.getHeight());

        float targetSize = (float)targetFontSize / (float)currentFontSize;

        bitmapFont.getData().setScale(targetSize);
        bitmapFont.setUseIntegerPositions(false);
    }

    private void loadParticleNames () {
        String particleKeys = Gdx.files.internal("loading/particles").readString();
        // Splits on both \n and \r\n line endings.
        String[] particleKeyArray = particleKeys.split("\\r?\\n");

        for (String particleKey : particleKeyArray) {
            // Removes only the last extension, so "fire.p" becomes "fire" and "a.b.p" becomes
            // "a.b".
            String name = particleKey.replaceFirst("[.][^.]+$", "");
            particleNames.add(name);
        }
    }

    /**
     * A name like "robot.skel" adds the key "robot" to spineMap with the extension "skel". A name
     * like "robot-bvb.json" becomes "robot-bvb" and then "robot", which goes into bvbNames
     * instead.
     */
    private void loadSpineNames () {
        String spineKeys = Gdx.files.internal("loading/spines").readString();
        String[] spineKeysArray = spineKeys.split("\\r?\\n");

        for (String spineKey : spineKeysArray) {
            String name = spineKey.replaceFirst("[.][^.]+$", "");

            // bvb files end with -bvb.json
            if (spineKey.endsWith("json") && name.endsWith("bvb")) {
                // cut end
                name = name.substring(0, name.length() - 4); // remove -bvb
                bvbNames.add(name);
                continue;
            }
            // The null value is a placeholder that reserves the key until onAssetsLoaded fills it.
            spineMap.put(name, null);
            spineExtensions.put(name, spineKey.substring(spineKey.lastIndexOf('.') + 1));
        }
    }

    /**
     * Only queues assets; loading happens when the caller updates the manager. Every path built
     * here must match the one onAssetsLoaded later passes to get.
     */
    public void queueAssets() {
        // load common assets
        assetManager.load(atlasCachePath + "splash.atlas", TextureAtlas.class);
        assetManager.load(atlasCachePath + "gamePack.atlas", TextureAtlas.class);
        assetManager.load(atlasCachePath + "uiPack.atlas", TextureAtlas.class);

        // queue particles
        ParticleEffectLoader.ParticleParameters particleParameters = new ParticleEffectLoader.ParticleParameters();
        // All particles share one parameter that points them at the game atlas.
        particleParameters.atlasPath =  atlasCachePath + "gamePack.atlas";

        for (String particleName : particleNames) {
            assetManager.load(particlesPath + particleName + ".p", ParticleEffectDescriptor.class, particleParameters);
        }

        // queue sounds
        for (String soundName : soundNames) {
            assetManager.load(soundsPath + soundName + mp3Extension, Sound.class);
        }

        // queue music
        for (String musicName : musicNames) {
            assetManager.load(musicPath + musicName + mp3Extension, Music.class);
        }

        // queue spine data
        for (String resourceName : spineMap.keys()) {
            SpineLoader.SpineParameters spineParameters = new SpineLoader.SpineParameters();

            // initUiSpineNames leaves the list empty, so with the code shown every spine uses the
            // game atlas.
            if (isUiSpine(resourceName)) {
                spineParameters.atlasPath = atlasCachePath + "uiPack.atlas";
            } else {
                spineParameters.atlasPath = atlasCachePath + "gamePack.atlas";
            }
            spineParameters.format = spineExtensions.get(resourceName);

            // For example, "robot" with format "skel" is queued as "spines/robot.skel".
            assetManager.load(spinesPath + resourceName + "." + spineParameters.format, SpineData.class, spineParameters);
        }

        // queue shaders
        for (String shaderName : shaderMap.keys()) {
            ShaderProgramLoader.ShaderProgramParameter shaderParameters = new ShaderProgramLoader.ShaderProgramParameter();
            shaderParameters.vertexFile = shaderMap.get(shaderName).vertexPath;
            shaderParameters.fragmentFile = shaderMap.get(shaderName).fragmentPath;

            assetManager.load(shadersPath + shaderName, ShaderProgram.class, shaderParameters);
        }

        // bvb files
        AssetLoader.AssetLoaderParameters bvbParameters = new AssetLoader.AssetLoaderParameters();
        for (String bvbName : bvbNames) {
            assetManager.load(spinesPath + bvbName + "-bvb.json", AssetData.class, bvbParameters);
        }

        // Fonts are queued last, through the same helper reloadAssets uses.
        queueUiFonts();
    }

    /**
     * Font sizes depend on the screen height, so this rebuilds the font cache for the current
     * height. Old fonts are unloaded before the cache files are rewritten. The call blocks until
     * the manager has loaded everything and then rebuilds all styles.
     */
    public void reloadAssets () {
        unloadUiFonts();
        packAtlases();
        queueUiFonts();
        finishLoading();

        createFontStyles();
    }

    /**
     * Blocks until everything queued in the main manager is loaded.
     */
    private void finishLoading () {
        assetManager.finishLoading();

    }

    /**
     * Must run only after the main manager has finished loading what queueAssets queued, because
     * get fails for assets that are not loaded.
     */
    public void onAssetsLoaded() {
        gameAtlas = assetManager.get(atlasCachePath + "gamePack.atlas", TextureAtlas.class);
        uiAtlas = assetManager.get(atlasCachePath + "uiPack.atlas", TextureAtlas.class);

        for (String particleName : particleNames) {
            ParticleEffectDescriptor effect = assetManager.get(particlesPath + particleName + ".p", ParticleEffectDescriptor.class);
            particleEffects.put(particleName, effect);
        }

        for (String soundName : soundNames) {
            Sound sound = assetManager.get(soundsPath + soundName + mp3Extension, Sound.class);
            soundMap.put(soundName, sound);
        }

        for (String musicName : musicNames) {
            Music music = assetManager.get(musicPath + musicName + mp3Extension, Music.class);
            musicMap.put(musicName, music);
        }

        // load all the spine data
        for (String resourceName : spineMap.keys()) {
            // Replaces the null placeholder with the loaded data. Each skeleton then gets a fresh
            // Skeleton instance built from that data.
            spineMap.put(resourceName, assetManager.get(spinesPath + resourceName + "." + spineExtensions.get(resourceName), SpineData.class));

            com.esotericsoftware.spine.Skeleton skeletonInstance = new com.esotericsoftware.spine.Skeleton(spineMap.get(resourceName).skeletonData);
            spineMap.get(resourceName).skeleton = skeletonInstance;

            // Bvb data is stored only for names that loadSpineNames found with a matching
            // "-bvb.json" file.
            if (bvbNames.contains(resourceName, false)) {
                AssetData bvbAsset = assetManager.get(spinesPath + resourceName + "-bvb.json");
                bvbSkeletons.put(resourceName, bvbAsset);
            }
        }

        for (String shaderName : shaderMap.keys()) {
            shaderMap.get(shaderName).shader = assetManager.get(shadersPath + shaderName, ShaderProgram.class);
        }

        createFontStyles();
    }

    private void initUiSpineNames() {
        uiSpineNames = new Array<>();
    }

    private boolean isUiSpine(String spineName) {
        return uiSpineNames.contains(spineName, false);
    }

    /**
     * Names from loadSpineNames are present with null values until onAssetsLoaded runs, so call
     * this for them only after that point.
     */
    public SkeletonData getSkeletonData(String name) {
        if (spineMap.containsKey(name)) {
            return spineMap.get(name).skeletonData;
        }
        return null;
    }

    public AssetData getBvbSkeleton(String name) {
        return bvbSkeletons.get(name);
    }

    public ParticleEffectDescriptor getParticleEffect(String name) {
        return particleEffects.get(name);
    }

    public ObjectMap<String, ParticleEffectDescriptor> getParticleEffects() {
        return particleEffects;
    }

    /**
     * Uses the REGULAR font. The result is null when no font of that name and size was loaded.
     */
    public Label.LabelStyle getFont(int size) {
        return getFont(size, FontType.REGULAR);
    }
    public Label.LabelStyle getFont(int size, FontType fontType) {
        return fontStyles.get(fontType.getFontName() + "-" + size);
    }

    /**
     * Any key that starts with "ui" is looked up in the ui atlas and every other key in the game
     * atlas. A miss falls back to the game atlas "missing" region, which can itself be null.
     */
    public TextureAtlas.AtlasRegion getRegion(String key){
        TextureAtlas.AtlasRegion region;
        if (key.startsWith("ui")) {
            region = uiAtlas.findRegion(key);
        } else {
            region = gameAtlas.findRegion(key);
        }
        if (region == null) region = gameAtlas.findRegion("missing");
        return region;
    }

    /**
     * Uses the same lookup and fallback as getRegion.
     */
    public TextureAtlas.AtlasRegion getAtlasRegion (String key) {
        TextureAtlas.AtlasRegion region;
        if (key.startsWith("ui")) {
            region = uiAtlas.findRegion(key);
        } else {
            region = gameAtlas.findRegion(key);
        }
        if (region == null) region = gameAtlas.findRegion("missing");
        return region;
    }

    /**
     * Names of the regions drawables were built from, gathered while the game runs.
     */
    private final ObjectSet<String> trackedRegions = new ObjectSet<>();

    /**
     * The set ignores duplicate names.
     */
    public void trackRegion (String name) {
        trackedRegions.add(name);
    }

    /**
     * Returns the live set, not a copy.
     */
    public ObjectSet<String> getTrackedRegions () {
        return trackedRegions;
    }

    /**
     * The ui atlas itself, for lookups that must not fall back to the "missing" region.
     */
    public TextureAtlas getAtlas () {
        return uiAtlas;
    }

    public TextureAtlas getSplashAtlas () {
        return splashAtlas;
    }

    public TextField.TextFieldStyle getTextStyle(int size, FontType fontType) {
        return textStyles.get(fontType.getFontName() + "-" + size);
    }

    /**
     * Call only when isSplashLoaded is true, since get fails before the splash atlas is loaded.
     */
    public void loadSplash () {
        splashAtlas = assetManager.get(atlasCachePath + "splash.atlas", TextureAtlas.class);
    }

    public boolean isSplashLoaded () {
        return assetManager.isLoaded(atlasCachePath + "splash.atlas", TextureAtlas.class);
    }

    /**
     * A single-threaded executor created at the end of the constructor and shut down in dispose2.
     */
    private final ExecutorService executor;

    /**
     * Disposing the main manager releases the assets it loaded, and the field is then set to null,
     * so methods that use the main manager cannot be called afterwards. Shutting down the executor
     * lets tasks already submitted finish but accepts no new ones. The splash atlas is not
     * released here; disposeSplash handles it.
     */
    public void dispose2() {
        soundMap.clear();
        musicMap.clear();
        particleEffects.clear();
        shaderMap.clear();
        spineMap.clear();

        assetManager.dispose();
        uiAtlas.dispose();
        gameAtlas.dispose();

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
        for (ObjectMap.Entry<String, MediaPackData> entry : mediaPacks) {
            // Pack atlases are set only in registerMediaPack, so packs that were never registered
            // are skipped.
            if (entry.value.getTextureAtlas() != null) {
                entry.value.getTextureAtlas().dispose();
            }
        }
    }

    public void disposeSplash () {
        // Returning early when the atlas is null makes repeated calls do nothing.
        if (splashAtlas == null) {
            return;
        }
        splashAtlas.dispose();
        splashAtlas = null;
    }


}
