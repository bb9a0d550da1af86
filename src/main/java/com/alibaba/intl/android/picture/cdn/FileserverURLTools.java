package com.alibaba.intl.android.picture.cdn;

import com.alibaba.intl.android.picture.cdn.site.AlibabaSite;
import com.alibaba.intl.android.picture.cdn.site.AlibabaV2Site;
import com.alibaba.intl.android.picture.cdn.site.AliexpressSite;
import com.alibaba.intl.android.picture.cdn.site.AliexpressV2Site;
import com.alibaba.intl.android.picture.cdn.site.ITaoSite;
import com.alibaba.intl.android.picture.cdn.site.Site;
import com.alibaba.intl.android.picture.cdn.site.TaobaoSite;
import com.alibaba.intl.android.picture.cdn.util.FilenameUtils;
import com.alibaba.intl.android.picture.cdn.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class helps you to build FileServer URL for file on different sites.
 * It also provides some useful method to parse string of FileServer URL.
 */

@SuppressWarnings("UnusedDeclaration")
public class FileserverURLTools {

    /**
     * The 404 "Image not found" file path.
     */
    @SuppressWarnings("WeakerAccess")
    public static final String NOT_FOUND_FILENAME = "404.jpg";

    // Text definitions.
    private static final String QUESTION_MARK = "?";
    private static final String UNDER_SCORE = "_";
    private static final String DOT = ".";
    private static final String SLASH = "/";
    private static final String _KF_ = "/kf/";
    private static final String _KF_DOWN_ = "/kf-down/";

    /**
     * These suffixes go after the extension and never replace it, so FilenameParser can cut them
     * off again. For example, abc.jpg with asPjpg gives /kf/abc.jpg_pjpg.jpg, and parsing cuts at
     * the last underscore to get back abc.jpg.
     */
    private static final String PJPG_SUFFIX = "_pjpg.jpg";
    private static final String WEBP_SUFFIX = "_.webp";
    private static final String WATERMARK_FREE = "wmfree";

    /**
     * These characters are checked on the raw attachment name, before forDomain URL-encodes it, so
     * any of them makes build() throw.
     */
    private static final List<String> ATTACHMENT_ILLEGAL_CHARS = Arrays.asList("'", "\"", "<", ">", "&");

    /**
     * Entries are lowercase and List.contains compares exactly, so an extension matches only in
     * the case FilenameUtils returns it.
     */
    private static final List<String> IMAGE_EXTENSIONS =
            Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "tif", "tiff", "webp");
    /**
     * The resize, WebP and progressive JPEG lists gate the matching builder options in
     * verifyOptions. A png can be resized or converted to WebP, but not to progressive JPEG.
     */
    private static final List<String> RESIZABLE_IMAGE_EXTENSIONS =
            Arrays.asList("jpg", "jpeg", "png");
    private static final List<String> WEBP_SUPPORTED_IMAGE_EXTENSIONS =
            Arrays.asList("jpg", "jpeg", "png");
    private static final List<String> PJPG_SUPPORTED_IMAGE_EXTENSIONS =
            Arrays.asList("jpg", "jpeg");


    private static final FilenameParser filenameParser = new FilenameParser();
    private static final ImageResizeEnumParser imageResizeEnumParser = new ImageResizeEnumParser();

    private enum SiteEnum {
        ALIBABA, ALIEXPRESS, ITAO, TAOBAO, ALIBABA_V2, ALIEXPRESS_V2;
    }

    @Deprecated
    public static Builder alibabaBuilder() {
        return new Builder(SiteEnum.ALIBABA);
    }

    public static Builder alibabaV2Builder() {
        return new Builder(SiteEnum.ALIBABA_V2);
    }

    public static Builder aliexpressBuilder() {
        return new Builder(SiteEnum.ALIEXPRESS);
    }

    public static Builder aliexpressV2Builder() {
        return new Builder(SiteEnum.ALIEXPRESS_V2);
    }

    public static Builder itaoBuilder() {
        return new Builder(SiteEnum.ITAO);
    }

    public static Builder taobaoBuilder() {
        return new Builder(SiteEnum.TAOBAO);
    }

    public static FileserverURLTools.FilenameParser filenameParser() {
        return filenameParser;
    }

    public static FileserverURLTools.ImageResizeEnumParser imageResizeEnumParser() {
        return imageResizeEnumParser;
    }


    /**
     * Setters only store values and all checks run in build(), so a bad combination of options
     * throws IllegalArgumentException at build time, not when it is set.
     */
    public static class Builder {
        private boolean skipCDN = false;
        private DomainGroupEnum domainGroupEnum;

        private String key;
        private String filename;
        private String extension;
        private String attachmentName;
        private String cipherText;
        private boolean asWebp = false;
        private SchemaEnum schemaEnum = SchemaEnum.HTTP;
        private boolean asPjpg = false;

        private String addition;
        private ImageResizeEnum imageResizeEnum;
        private final Site site;

        @SuppressWarnings("WeakerAccess")
        public Builder(SiteEnum siteEnum) {
            // Each SiteEnum constant maps to one Site, and a constant without a case here makes
            // the constructor throw.
            switch (siteEnum) {
                case ALIBABA:
                    site = new AlibabaSite();
                    break;
                case ALIBABA_V2:
                    site = new AlibabaV2Site();
                    break;
                case ALIEXPRESS:
                    site = new AliexpressSite();
                    break;
                case ALIEXPRESS_V2:
                    site = new AliexpressV2Site();
                    break;
                case ITAO:
                    site = new ITaoSite();
                    break;
                case TAOBAO:
                    site = new TaobaoSite();
                    break;
                default:
                    //noinspection ConstantConditions
                    site = null;
                    throw new IllegalArgumentException("Illegal site: " + siteEnum);

            }
        }

        /**
         * Create the FileServer URL for a image or file.
         *
         * @return the URL of the image.
         */
        @SuppressWarnings("WeakerAccess")
        public String build() {
            // Validation runs first, so getDomain and forDomain can rely on a non-empty filename
            // and an extension that fits the chosen options.
            verifyOptions();
            return forDomain(getDomain());
        }

        private String getDomain() {
            String serverDomain;
            // skipCDN takes precedence over any domain group.
            if (skipCDN) {
                serverDomain = site.getSkipCDNDomain();
            } else {
                if (domainGroupEnum != null) {
                    // An explicit group picks the domain whatever the file type, so G gives the
                    // image domain even for a non-image file. Any group other than F or G throws.
                    if (domainGroupEnum == DomainGroupEnum.F) {
                        serverDomain = site.getContentDomain(filename);
                    } else if (domainGroupEnum == DomainGroupEnum.G) {
                        serverDomain = site.getImageDomain(filename);
                    } else {
                        throw new IllegalArgumentException("Unsupport DomainGroupEnum");
                    }
                } else {
                    // Without a group, the extension decides: extensions in IMAGE_EXTENSIONS go to
                    // the image domain and everything else goes to the content domain.
                    serverDomain = isImage() ? site.getImageDomain(filename) : site.getContentDomain(filename);
                }
            }
            return serverDomain;
        }

        private String forDomain(String domain) {
            final String fmtHead = schemaEnum.getFormatHead();
            // build the url.
            final StringBuilder urlBuilder = new StringBuilder();
            // With an addition, the path is key + addition + extension. The addition must start
            // with a slash so that FilenameParser can rebuild the name: key abc, addition /x and
            // extension jpg give /kf/abc/x.jpg, which parses back to abc.jpg.
            if (addition != null) {
                urlBuilder.append(fmtHead)
                        .append(domain)
                        .append(_KF_).append(key).append(addition).append(DOT).append(extension);
            } else {
                urlBuilder.append(fmtHead).append(domain).append(_KF_).append(filename);
            }
            // The order is resize, then _pjpg.jpg, then _.webp. FilenameParser strips only a
            // trailing _.webp, and ImageResizeEnumParser finds the size anywhere in the path.
            if (imageResizeEnum != null) {
                urlBuilder.append(imageResizeEnum.getValue())
                        .append(DOT).append(extension);
            }
            if (asPjpg) {
                urlBuilder.append(PJPG_SUFFIX);
            }
            if (asWebp) {
                urlBuilder.append(WEBP_SUFFIX);
            }
            final StringBuilder temp = new StringBuilder();

            // The query string is added only when at least one parameter is set. Parameters are
            // joined with & in the order attachment, then wmfree.
            if (attachmentName != null || cipherText != null) {
                urlBuilder.append(QUESTION_MARK);
                List<String> parameters = new ArrayList<>();
                // Add attachment name to the query.
                if (attachmentName != null) {
                    try {
                        // UTF-8 is a charset every Java platform must support, so the empty catch
                        // does not change the flow.
                        attachmentName = URLEncoder.encode(attachmentName, "UTF-8");
                    } catch (UnsupportedEncodingException ignored) {
                    }
                    // temp is shared by both parameters, so it is cleared before each one is
                    // written.
                    temp.setLength(0);
                    temp.append("attachment").append("=").append(attachmentName);
                    parameters.add(temp.toString());
                }
                // Add watermarkFree to the query.
                if (cipherText != null) {
                    temp.setLength(0);
                    // cipherText is appended as given, without encoding.
                    temp.append(WATERMARK_FREE).append("=").append(cipherText);
                    parameters.add(temp.toString());
                }
                urlBuilder.append(StringUtils.join(parameters, '&'));
            }
            return urlBuilder.toString();
        }

        private void verifyOptions() {
            if (StringUtils.isEmpty(filename)) {
                throw new IllegalArgumentException("Filename must be provided for the URL.");
            }
            if (!isResizableImage() && imageResizeEnum != null) {
                throw new IllegalArgumentException(
                        "Only image file (" + Arrays.toString(RESIZABLE_IMAGE_EXTENSIONS.toArray()) + ") can have resize information in the URL.");
            }
            if (asWebp && !canBeConvertedToWebp()) {
                throw new IllegalArgumentException(
                        "Only image file (" +
                                Arrays.toString(WEBP_SUPPORTED_IMAGE_EXTENSIONS.toArray()) + ") can be converted to webp format.");
            }
            if (asPjpg && !canBeConvertedToPjpg()) {
                throw new IllegalArgumentException(
                        "Only image file (" +
                                Arrays.toString(PJPG_SUPPORTED_IMAGE_EXTENSIONS.toArray()) + ")  can be converted to progressive jpeg format.");
            }
            if (schemaEnum == SchemaEnum.HTTPS && !site.supportHttps()) {
                throw new IllegalArgumentException("This site does not support https.");
            }
            // A null or empty attachment name skips both checks, but an empty string still
            // produces attachment= in the query.
            if (!StringUtils.isEmpty(attachmentName)) {
                for (String c : ATTACHMENT_ILLEGAL_CHARS) {
                    //noinspection SuspiciousMethodCalls
                    if (attachmentName.contains(c)) {
                        throw new IllegalArgumentException(
                                "Characters " + ATTACHMENT_ILLEGAL_CHARS.toString() + " is not allowed in attachment name, please encode it first.");
                    }
                }

                // Only the attachment name is lowercased; the extension is compared exactly as it
                // was stored.
                if (!attachmentName.toLowerCase().endsWith(extension)) {
                    throw new IllegalArgumentException("Attachment name must have the same extension as filename.");
                }
            }
            // Null and empty additions pass. An empty addition still takes the key + addition
            // branch in forDomain.
            if (!StringUtils.isEmpty(addition) && !addition.startsWith(SLASH)) {
                throw new IllegalArgumentException("Addition string must start with a slash '" + SLASH + "'");
            }
        }


        private boolean isImage() {
            return IMAGE_EXTENSIONS.contains(extension);
        }

        private boolean isResizableImage() {
            return RESIZABLE_IMAGE_EXTENSIONS.contains(extension);
        }

        private boolean canBeConvertedToWebp() {
            return WEBP_SUPPORTED_IMAGE_EXTENSIONS.contains(extension);
        }

        private boolean canBeConvertedToPjpg() {
            return PJPG_SUPPORTED_IMAGE_EXTENSIONS.contains(extension);
        }

        /**
         * Skip the CDN server and use origin file server domain.
         *
         * @return This builder, can continue to build.
         */
        @SuppressWarnings("WeakerAccess")
        public Builder skipCDN() {
            this.skipCDN = true;
            return this;
        }

        /**
         * @return This builder, can continue to build.
         */
        @SuppressWarnings("WeakerAccess")
        public Builder resize(ImageResizeEnum imageResizeEnum) {
            this.imageResizeEnum = imageResizeEnum;
            return this;
        }

        /**
         * @param addition The string appended after the file key, must start with a slash
         * @return This builder, can continue to build.
         */
        @SuppressWarnings("UnusedDeclaration")
        public Builder withAddition(String addition) {
            this.addition = addition;
            return this;
        }

        /**
         * @param filename The image or file's full name
         * @return This builder, can continue to build.
         */
        public Builder filename(String filename) {
            // Key and extension are derived here, once. imageNotFound() and any later filename()
            // call overwrite all three fields, so the last call wins.
            this.filename = filename;
            this.extension = FilenameUtils.getExtension(filename);
            this.key = FilenameUtils.getBaseName(filename);
            return this;
        }

        /**
         * When an image is not found for some reason, use this method to set the 404 "NOT FOUND" filename.
         *
         * @return This builder, can continue to build.
         */
        @SuppressWarnings("WeakerAccess")
        public Builder imageNotFound() {
            this.filename = NOT_FOUND_FILENAME;
            this.extension = FilenameUtils.getExtension(filename);
            this.key = FilenameUtils.getBaseName(filename);
            return this;
        }

        /**
         * Switch to another domain group
         *
         * @param domainGroupEnum The domain group to use.
         * @return This builder, can continue to build.
         */
        @SuppressWarnings("WeakerAccess")
        public Builder useDomainGroup(DomainGroupEnum domainGroupEnum) {
            this.domainGroupEnum = domainGroupEnum;
            return this;
        }

        /**
         * Trigger an attachment download.
         *
         * @param attachmentName The given name of the attachment.
         * @return This builder, can continue to build.
         */
        @SuppressWarnings("WeakerAccess")
        public Builder asAttachment(String attachmentName) {
            this.attachmentName = attachmentName;
            return this;
        }

        /**
         * Get the WebP version of the URL.
         *
         * @return This builder, can continue to build.
         */
        @SuppressWarnings("WeakerAccess")
        public Builder asWebp() {
            this.asWebp = true;
            return this;
        }

        /**
         * Get the Progressive JPEG version of the URL.
         *
         * @return This builder, can continue to build.
         */
        @SuppressWarnings("WeakerAccess")
        public Builder asPjpg() {
            this.asPjpg = true;
            return this;
        }

        @SuppressWarnings("UnusedDeclaration")
        public Builder useSchema(SchemaEnum schemaEnum) {
            this.schemaEnum = schemaEnum;
            return this;
        }

        /**
         * @param cipherText The cipherText parameter for watermark free URL.
         * @return This builder, can continue to build.
         */
        @SuppressWarnings("WeakerAccess")
        public Builder watermarkFree(String cipherText) {
            this.cipherText = cipherText;
            return this;
        }

    }

    static abstract class AbstractParser {
        /**
         * /kf/ is tested before /kf-down/. The first keyword found decides, and its first
         * occurrence in the URL is used.
         */
        protected static final List<String> KEYWORDS = Arrays.asList(_KF_, _KF_DOWN_);

        protected boolean pathContainsKeyword(final String url) {
            boolean contains = false;
            for (final String key : KEYWORDS) {
                if (url.contains(key)) {
                    contains = true;
                    break;
                }
            }
            return contains;
        }

        /**
         * Throws RuntimeException when no keyword is present, so callers test pathContainsKeyword
         * first.
         */
        protected String getPathAfterKeyword(final String url) {
            String path = null;
            for (final String key : KEYWORDS) {
                if (url.contains(key)) {
                    final int startIndex = url.indexOf(key);
                    path = url.substring(startIndex + key.length());
                    break;
                }
            }
            if (path == null) {
                throw new RuntimeException(url + " is not a valid fileserver2 url");
            }
            return path;
        }

    }

    public static class FilenameParser extends AbstractParser {

        /**
         * Parse the filename from a fileserver url.
         * <p/>
         * The method is not assured to return the exact same filename which is used to create the url.
         * The returned filename may have slight difference from the origin.
         *
         * @param url The URL
         * @return The filename if this is a valid Fileserver URL (must contain /kf/ or /kf-down/ and has extension);
         * {@code null} if can't find the filename.
         */
        public String parse(final String url) {
            String filename = null;
            if (!pathContainsKeyword(url)) {
                return null;
            }
            filename = getPathAfterKeyword(url);
            // The query is cut at the first ? and the WebP suffix is removed before the extension
            // is read. This way the extension comes from the file name and not from the .webp
            // suffix.
            if (filename.contains(QUESTION_MARK)) { // truncate parameters if any
                filename = filename.substring(0, filename.indexOf(QUESTION_MARK));
            }
            if (filename.endsWith(WEBP_SUFFIX)) { // truncate webp suffix if any
                filename = filename.substring(0, filename.length() - WEBP_SUFFIX.length());
            }

            final String extension = FilenameUtils.getExtension(filename);
            // A path without an extension is not treated as a file name.
            if (StringUtils.isEmpty(extension)) {
                return null;
            }

            // For example, abc/x.jpg from an addition becomes abc.jpg, and abc.jpg_pjpg.jpg
            // becomes abc.jpg. A name that matches neither pattern is returned as is.
            if (filename.contains(SLASH)) {
                // Keep the part before the first slash and re-append the extension
                final String base = filename.substring(0, filename.indexOf(SLASH));
                filename = base + DOT + extension;
            } else if (filename.contains(DOT + extension + UNDER_SCORE)) {
                // Strip the processing suffix after the last underscore
                filename = filename.substring(0, filename.lastIndexOf(UNDER_SCORE));
            }
            return filename;
        }

    }

    public static class ImageResizeEnumParser extends AbstractParser {
        /**
         * The leading .* is greedy, so the last _WxH or _WxHxz in the path is captured. For
         * example, _350x350xz is captured from abc.jpg_350x350xz.jpg.
         */
        private Pattern pattern = Pattern.compile(".*(_\\d+x\\d+(xz)?).*");

        /**
         * Parse the image resize enum from a fileserver url.
         *
         * @param url The URL
         * @return The enum if this is an resizable image with valid resize size;
         * {@code null} if not validate.
         */
        public ImageResizeEnum parse(final String url) {
            ImageResizeEnum imageResizeEnum = null;
            if (!pathContainsKeyword(url)) {
                return null;
            }
            String filename = getPathAfterKeyword(url);
            if (filename.contains(QUESTION_MARK)) { // truncate parameters if any
                filename = filename.substring(0, filename.indexOf(QUESTION_MARK));
            }
            final Matcher m = pattern.matcher(filename);
            // matches() must cover the whole path, and a size equal to no ImageResizeEnum value
            // yields null.
            if (m.matches()) {
                final String size = m.group(1);
                for (final ImageResizeEnum resizeEnum : ImageResizeEnum.values()) {
                    if (resizeEnum.getValue().equals(size)) {
                        imageResizeEnum = resizeEnum;
                        break;
                    }
                }
            }
            return imageResizeEnum;
        }
    }
}
