/*
 * Builds readable descriptions of workspace patches: an HTML fragment for rich display and a short
 * plain-text phrase. A lazily created singleton holds one provider per content type name, using
 * the same nine keys as RPTPatchApplier. Both public methods look up the provider by the patch's
 * getContentTypeName() and delegate to it. The providers share small helpers from the abstract
 * base that wrap text in html, image, table, bold, italic and font markup. Most HTML descriptions
 * end with a colored mark chosen by isOverriding().
 */
package com.zalrizo.app.report.client.workspacesharing;

import com.zalrizo.report.view.IRPTViewSpec;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RPTPatchDetailsProvider {

    /**
     * Created on the first getInstance() call. The provider map is filled once, in the
     * constructor.
     */
    private static RPTPatchDetailsProvider instance;

    /**
     * Keys are content type names as returned by RPTWorkspacePatch.getContentTypeName(). A type
     * with no entry makes both public methods return null.
     */
    private Map<String,IPatchDetailsProvider> providers = new HashMap<String,IPatchDetailsProvider>();

    private RPTPatchDetailsProvider() {
        providers.put( "action", new ButtonDetailsProvider() );
        providers.put( "frame", new WindowDetailsProvider() );
        providers.put( "toolbar", new ToolbarDetailsProvider() );
        providers.put( "report view", new ReportViewDetailsProvider() );
        providers.put( "report subview", new SubViewDetailsProvider() );
        providers.put( "report column", new ColumnDetailsProvider() );
        providers.put( "server alert", new ServerAlertsDetailsProvider() );
        providers.put( "user preferences", new UserPreferencesDetailsProvider() );
        providers.put( "workspace", new EntireWorkspaceDetailsProvider() );
    }

    public static RPTPatchDetailsProvider getInstance() {
        if ( instance == null ) {
            instance = new RPTPatchDetailsProvider();
        }
        return instance;
    }

    /**
     * Returns null instead of throwing when no provider matches, so callers must handle a missing
     * description.
     */
    public String getHTMLPatchDetails( RPTWorkspacePatch<?,?> patch ) {
        IPatchDetailsProvider provider = providers.get( patch.getContentTypeName() );
        if ( provider != null ) {
            return provider.getHTMLPatchDetails( patch );
        }
        return null;
    }

    public String getBriefTextPatchDetails( RPTWorkspacePatch<?,?> patch ) {
        IPatchDetailsProvider provider = providers.get( patch.getContentTypeName() );
        if ( provider != null ) {
            return provider.getBriefTextPatchDetails( patch );
        }
        return null;
    }

    /**
     * Each per-type provider supplies two things: a full fragment wrapped in html tags, and a
     * short plain phrase.
     */
    private interface IPatchDetailsProvider {

        public String getHTMLPatchDetails( RPTWorkspacePatch<?,?> patch);

        public String getBriefTextPatchDetails( RPTWorkspacePatch<?,?> patch);

    }


    /**
     * Shared HTML-building helpers. The only fields are constants, so each call just returns a new
     * string.
     */
    private abstract static class AbstractPatchDetailsProvider implements IPatchDetailsProvider {

        private static final String HTML_BEGIN_TAG = "<html>";
        private static final String HTML_END_TAG = "</html>";

        private static final String IMAGE_TAG_PREFIX = "<img src=\"";
        private static final String IMAGE_TAG_SUFFIX = "\"/>";

        private static final String BOLD_BEGIN_TAG = "<b>";
        private static final String BOLD_END_TAG = "</b>";

        private static final String ITALIC_BEGIN_TAG = "<i>";
        private static final String ITALIC_END_TAG = "</i>";

        private static final String FONT_BEGIN_TAG = "<font";
        private static final String SIZE_ATTRIBUTE = " size=\"";
        private static final String COLOR_ATTRIBUTE = " color=\"";
        private static final String QUOTE = "\"";
        private static final String TAG_CLOSE  = ">";
        private static final String FONT_END_TAG = "</font>";

        /**
         * Subclasses append these after the description: OVERRIDE_MARK in red when isOverriding()
         * is true, ADD_MARK in green otherwise.
         */
        protected static final String ADD_MARK = "(Add)";
        protected static final String OVERRIDE_MARK = "(Override)";

        /**
         * Placed after a bare name so the gray path starts on its own line. When an icon is shown,
         * the table around it already ends the line.
         */
        protected static final String BR = "<br>";

        @Override
        public abstract String getHTMLPatchDetails( RPTWorkspacePatch<?,?> patch);

        /**
         * The url goes into the src attribute as given. For example, "a.png" yields <img
         * src="a.png"/>.
         */
        protected final String getHTMLImage( String url ) {
            StringBuilder builder = new StringBuilder();
            builder.append(IMAGE_TAG_PREFIX);
            builder.append(url);
            builder.append(IMAGE_TAG_SUFFIX);
            return builder.toString();
        }

        protected final String getHTMLImageAndText( String url, String text ) {
            return getHTMLImageAndText( url, text, false );
        }

        /**
         * Lays out the image and text as a one-row table, with the text cell vertically centered
         * beside the icon. With skip true, an extra first cell of two non-breaking spaces indents
         * the row. The toolbar provider uses this for entries whose path is not two elements long.
         */
        protected final String getHTMLImageAndText( String url, String text, boolean skip ) {
            StringBuilder builder = new StringBuilder();
            builder.append("<table cellpadding=\"0\" cellspacing=\"2\" frame=\"void\"><tr>");
            if ( skip ) {
                builder.append("<td>&nbsp;&nbsp;</td>");
            }
            builder.append("<td>").append(getHTMLImage(url)).append("</td><td valign=\"middle\">");
            builder.append(text);
            builder.append("</td></tr></table>");
            return builder.toString();
        }

        protected final String getBoldText(String text) {
            StringBuilder builder = new StringBuilder();
            builder.append(BOLD_BEGIN_TAG);
            builder.append(text);
            builder.append(BOLD_END_TAG);
            return builder.toString();
        }

        protected final String getItalicText(String text) {
            StringBuilder builder = new StringBuilder();
            builder.append(ITALIC_BEGIN_TAG);
            builder.append(text);
            builder.append(ITALIC_END_TAG);
            return builder.toString();
        }

        /**
         * Wraps text in a font tag and leaves out the color attribute when color is null. Every
         * caller passes -1, which gives size="-1"; HTML reads a signed size as relative to the
         * base font. Example: ("(Add)", -1, "green") returns <font size="-1"
         * color="green">(Add)</font>.
         */
        protected final String getSizedText(String text, int size, String color) {
            StringBuilder builder = new StringBuilder();
            builder.append(FONT_BEGIN_TAG);
            builder.append(SIZE_ATTRIBUTE).append(size).append(QUOTE);
            if (color != null) {
                builder.append(COLOR_ATTRIBUTE).append(color).append(QUOTE);
            }
            builder.append(TAG_CLOSE);
            builder.append(text);
            builder.append(FONT_END_TAG);
            return builder.toString();
        }

        protected final String getHTMLBegin() {
            return HTML_BEGIN_TAG;
        }

        protected final String getHTMLEnd() {
            return HTML_END_TAG;
        }

    }

    /**
     * Describes an action button patch. The name comes first, with an icon if there is one, then a
     * gray path line, then the mark.
     */
    private static class ButtonDetailsProvider extends AbstractPatchDetailsProvider {

        @Override
        public String getHTMLPatchDetails( RPTWorkspacePatch<?,?> patch) {
            StringBuilder str = new StringBuilder();
            str.append(getHTMLBegin());
            if ( patch.getIcon() != null ) {
                str.append(getHTMLImageAndText( patch.getIcon(), patch.getUserFriendlyName() ));
            } else {
                str.append(patch.getUserFriendlyName());
                str.append(BR);
            }
            List<RPTWorkspacePatch.PathElement> path = patch.getPath();
            // The path needs at least three elements. Class names are compared, not Class objects.
            // Example: for elements Main, Sales and Export, a view in the middle gives "Main /
            // Sales / Export", while any other middle element is dropped, giving "Main / Export".
            if (IRPTViewSpec.class.getName().equals(path.get(1).getElementClass().getName())) {
                str.append(
                    getSizedText(
                        path.get(0).getUserFriendlyName()
                            + " / " + path.get(1).getUserFriendlyName()
                            + " / " + path.get(2).getUserFriendlyName()
                        , -1,
                        "gray"));
            } else {
                str.append(
                    getSizedText(
                        path.get(0).getUserFriendlyName()
                            + " / " + path.get(2).getUserFriendlyName()
                        , -1,
                        "gray"));
            }
            str.append(" ");
            if ( patch.isOverriding() ) {
                str.append(getSizedText( OVERRIDE_MARK, -1, "red"));
            } else {
                str.append(getSizedText( ADD_MARK, -1, "green"));
            }
            str.append(getHTMLEnd());
            return str.toString();
        }

        @Override
        public String getBriefTextPatchDetails( RPTWorkspacePatch<?,?> patch) {
            StringBuilder str = new StringBuilder();
            // Example: a patch named Print gives 'Print' button.
            str.append("\'").append(patch.getUserFriendlyName()).append("\'");
            str.append(" button");
            return str.toString();
        }

    }

    /**
     * Describes a toolbar patch. The layout depends on whether the path has exactly two elements.
     */
    private static class ToolbarDetailsProvider extends AbstractPatchDetailsProvider {

        @Override
        public String getHTMLPatchDetails( RPTWorkspacePatch<?,?> patch) {
            StringBuilder str = new StringBuilder();
            // True exactly when the path has two elements. Only then is the gray path line shown;
            // other toolbar entries are drawn indented, with no path line.
            boolean oneLevel = isTwoLevelPath( patch );
            str.append(getHTMLBegin());
            if ( patch.getIcon() != null ) {
                // With an icon, the mark goes inside the table text, and skip indents the row
                // whenever oneLevel is false.
                str.append(getHTMLImageAndText( patch.getIcon(), patch.getUserFriendlyName()+" "+
                    ( patch.isOverriding() ? getSizedText( OVERRIDE_MARK, -1, "red") : getSizedText( ADD_MARK, -1, "green")), !oneLevel ));
            } else {
                if (!oneLevel) {
                    // Three non-breaking spaces give the entry an indent when there is no icon,
                    // much as the skip cell does when there is one.
                    str.append("&nbsp;&nbsp;&nbsp;");
                }
                str.append(patch.getUserFriendlyName());
                if (oneLevel) {
                    str.append(BR);
                }
            }
            if (oneLevel) {
                List<RPTWorkspacePatch.PathElement> path = patch.getPath();
                // For a view, both names are always shown. For any other second element, its name
                // is added only when non-null, e.g. "Main / Tools", or just "Main" when that name
                // is null.
                if (IRPTViewSpec.class.getName().equals(path.get(1).getElementClass().getName())) {
                    str.append(
                        getSizedText(
                            path.get(0).getUserFriendlyName()
                                + " / " + path.get(1).getUserFriendlyName()
                            , -1,
                            "gray"));
                } else {
                    str.append(
                        getSizedText(
                            path.get(0).getUserFriendlyName()
                                + ( path.get(1).getUserFriendlyName() != null ?
                                    " / " + path.get(1).getUserFriendlyName() : "" )
                            , -1,
                            "gray"));
                }
            }
            // Skipped only for an indented entry with an icon, whose mark is already in the table
            // text.
            if ( oneLevel || patch.getIcon() == null ) {
                str.append(" ");
                if ( patch.isOverriding() ) {
                    str.append(getSizedText( OVERRIDE_MARK, -1, "red"));
                } else {
                    str.append(getSizedText( ADD_MARK, -1, "green"));
                }
            }
            str.append(getHTMLEnd());
            return str.toString();
        }

        @Override
        public String getBriefTextPatchDetails( RPTWorkspacePatch<?,?> patch) {
            StringBuilder str = new StringBuilder();
            str.append("\'").append(patch.getUserFriendlyName()).append("\'");
            str.append(" toolbar");
            return str.toString();
        }

        /**
         * A path of exactly two elements counts as two-level; any shorter or longer path does not.
         */
        private static boolean isTwoLevelPath(
                RPTWorkspacePatch<?, ?> patch) {
            return patch.getPath().size() == 2;
        }

    }

    /**
     * Describes a report column patch, using the name, the path and, when there is one, the level.
     */
    private static class ColumnDetailsProvider extends AbstractPatchDetailsProvider {

        @Override
        public String getHTMLPatchDetails( RPTWorkspacePatch<?,?> patch) {
            StringBuilder str = new StringBuilder();
            str.append(getHTMLBegin());
            if ( patch.getIcon() != null ) {
                str.append(getHTMLImageAndText( patch.getIcon(), patch.getUserFriendlyName() ));
            } else {
                str.append(patch.getUserFriendlyName());
                str.append(BR);
            }
            // The path needs at least three elements, and all three are shown. A fourth element,
            // if present, is added as the level, e.g. "Main / Sales / Amount, level:Region".
            List<RPTWorkspacePatch.PathElement> path = patch.getPath();
            str.append(
                getSizedText(
                    path.get(0).getUserFriendlyName()
                        + " / " + path.get(1).getUserFriendlyName()
                        + " / " + path.get(2).getUserFriendlyName()
                    , -1,
                    "gray"));
            if (path.size() == 4) {
                str.append(
                    getSizedText(
                        ", level:" + path.get(3).getUserFriendlyName()
                        , -1,
                        "gray"));
            }
            str.append(" ");
            if ( patch.isOverriding() ) {
                str.append(getSizedText( OVERRIDE_MARK, -1, "red"));
            } else {
                str.append(getSizedText( ADD_MARK, -1, "green"));
            }
            str.append(getHTMLEnd());
            return str.toString();
        }

        @Override
        public String getBriefTextPatchDetails( RPTWorkspacePatch<?,?> patch) {
            StringBuilder str = new StringBuilder();
            str.append("\'").append(patch.getUserFriendlyName()).append("\'");
            str.append(" column");
            return str.toString();
        }

    }

    /**
     * Describes a server alert patch. There is no path line, and a non-breaking space separates
     * the name or icon table from the mark.
     */
    private static class ServerAlertsDetailsProvider extends AbstractPatchDetailsProvider {

        @Override
        public String getHTMLPatchDetails( RPTWorkspacePatch<?,?> patch) {
            StringBuilder str = new StringBuilder();
            str.append(getHTMLBegin());
            if ( patch.getIcon() != null ) {
                str.append(getHTMLImageAndText( patch.getIcon(), patch.getUserFriendlyName() ));
            } else {
                str.append(patch.getUserFriendlyName());
            }
            str.append("&nbsp;");
            if ( patch.isOverriding() ) {
                str.append(getSizedText( OVERRIDE_MARK, -1, "red"));
            } else {
                str.append(getSizedText( ADD_MARK, -1, "green"));
            }
            str.append(getHTMLEnd());
            return str.toString();
        }

        @Override
        public String getBriefTextPatchDetails( RPTWorkspacePatch<?,?> patch) {
            StringBuilder str = new StringBuilder();
            str.append("\'").append(patch.getUserFriendlyName()).append("\'");
            str.append(" column");
            return str.toString();
        }

    }

    /**
     * Describes a report sub-view patch in the same layout as columns, but with a path one element
     * shorter.
     */
    private static class SubViewDetailsProvider extends AbstractPatchDetailsProvider {

        @Override
        public String getHTMLPatchDetails( RPTWorkspacePatch<?,?> patch) {
            StringBuilder str = new StringBuilder();
            str.append(getHTMLBegin());
            if ( patch.getIcon() != null ) {
                str.append(getHTMLImageAndText( patch.getIcon(), patch.getUserFriendlyName() ));
            } else {
                str.append(patch.getUserFriendlyName());
                str.append(BR);
            }
            // The path needs at least two elements. A third element, when present, is added as the
            // level, e.g. "Main / Sales, level:Region".
            List<RPTWorkspacePatch.PathElement> path = patch.getPath();
            str.append(
                getSizedText(
                    path.get(0).getUserFriendlyName()
                        + " / " + path.get(1).getUserFriendlyName()
                    , -1,
                    "gray"));
            if (path.size() == 3) {
                str.append(
                    getSizedText(
                        ", level:" + path.get(2).getUserFriendlyName()
                        , -1,
                        "gray"));
            }
            str.append(" ");
            if ( patch.isOverriding() ) {
                str.append(getSizedText( OVERRIDE_MARK, -1, "red"));
            } else {
                str.append(getSizedText( ADD_MARK, -1, "green"));
            }
            str.append(getHTMLEnd());
            return str.toString();
        }

        @Override
        public String getBriefTextPatchDetails( RPTWorkspacePatch<?,?> patch) {
            StringBuilder str = new StringBuilder();
            str.append("\'").append(patch.getUserFriendlyName()).append("\'");
            str.append(" report panel tab");
            return str.toString();
        }

    }

    /**
     * Shows only the name and the mark, with no icon and no path.
     */
    private static class WindowDetailsProvider extends AbstractPatchDetailsProvider {

        @Override
        public String getHTMLPatchDetails( RPTWorkspacePatch<?,?> patch) {
            StringBuilder str = new StringBuilder();
            str.append(getHTMLBegin());
            str.append(patch.getUserFriendlyName());
            str.append(" ");
            if ( patch.isOverriding() ) {
                str.append(getSizedText( OVERRIDE_MARK, -1, "red"));
            } else {
                str.append(getSizedText( ADD_MARK, -1, "green"));
            }
            str.append(getHTMLEnd());
            return str.toString();
        }

        @Override
        public String getBriefTextPatchDetails( RPTWorkspacePatch<?,?> patch) {
            StringBuilder str = new StringBuilder();
            str.append("\'").append(patch.getUserFriendlyName()).append("\'");
            str.append(" window");
            return str.toString();
        }

    }

    /**
     * Shows only the name. No add or override mark appears for a whole workspace.
     */
    private static class EntireWorkspaceDetailsProvider extends AbstractPatchDetailsProvider {

        @Override
        public String getHTMLPatchDetails( RPTWorkspacePatch<?,?> patch) {
            StringBuilder str = new StringBuilder();
            str.append(getHTMLBegin());
            str.append(patch.getUserFriendlyName());
            str.append(getHTMLEnd());
            return str.toString();
        }

        @Override
        public String getBriefTextPatchDetails( RPTWorkspacePatch<?,?> patch) {
            StringBuilder str = new StringBuilder();
            // A null name gives "New workspace". Otherwise a name such as Team gives 'Team'
            // workspace.
            str.append( patch.getUserFriendlyName() != null ? "\'" + patch.getUserFriendlyName() + "\' workspace" : "New workspace");
            return str.toString();
        }

    }

    private static class UserPreferencesDetailsProvider extends AbstractPatchDetailsProvider {

        @Override
        public String getHTMLPatchDetails( RPTWorkspacePatch<?,?> patch) {
            StringBuilder str = new StringBuilder();
            str.append(getHTMLBegin());
            str.append(patch.getUserFriendlyName());
            str.append(" ");
            if ( patch.isOverriding() ) {
                str.append(getSizedText( OVERRIDE_MARK, -1, "red"));
            } else {
                str.append(getSizedText( ADD_MARK, -1, "green"));
            }
            str.append(getHTMLEnd());
            return str.toString();
        }

        @Override
        public String getBriefTextPatchDetails( RPTWorkspacePatch<?,?> patch) {
            // Returns the bare name with no quotes or suffix, so the result is null when the patch
            // has no name.
            return patch.getUserFriendlyName();
        }

    }

    /**
     * Describes a report view patch: the name, then the first path element in gray, then the mark.
     */
    private static class ReportViewDetailsProvider extends AbstractPatchDetailsProvider {

        @Override
        public String getHTMLPatchDetails( RPTWorkspacePatch<?,?> patch) {
            StringBuilder str = new StringBuilder();
            str.append(getHTMLBegin());
            str.append(patch.getUserFriendlyName());
            str.append(BR);
            // Only the first path element is used, so the path must not be empty.
            str.append(getSizedText(
                patch.getPath().get(0).getUserFriendlyName()
                ,-1,
                "gray"));
            str.append(" ");
            if ( patch.isOverriding() ) {
                str.append(getSizedText( OVERRIDE_MARK, -1, "red"));
            } else {
                str.append(getSizedText( ADD_MARK, -1, "green"));
            }
            str.append(getHTMLEnd());
            return str.toString();
        }

        @Override
        public String getBriefTextPatchDetails( RPTWorkspacePatch<?,?> patch) {
            StringBuilder str = new StringBuilder();
            str.append("\'").append(patch.getUserFriendlyName()).append("\'");
            str.append(" report panel");
            return str.toString();
        }

    }

}
