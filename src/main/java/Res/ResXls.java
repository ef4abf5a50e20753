/*
 * Supplies the string keys and one shared resource instance for the plugin's messages. The
 * instance lists a single bundle, named from this package plus XlsPluginStringResources. The
 * static getString and msgFormat delegate to it, so callers need no instance of their own. Each
 * constant is a lookup key whose text equals its own name.
 */
package Res;

import Cvt.Plugin.Res.ResPlugin;

import java.util.ArrayList;
import java.util.List;

public class ResXls extends ResPlugin {
    /**
     * The bundle base name comes from the class's package, so moving the class changes which
     * bundle is looked up.
     */
    public static final String RESOURCES = ResXls.class.getPackage().getName() + ".XlsPluginStringResources";
    public static final String DATASETMODEL_COL_NAME = "DATASETMODEL_COL_NAME";
    public static final String DATASETMODEL_COL_COLOR = "DATASETMODEL_COL_COLOR";
    public static final String DATASETMODEL_COL_PLAGE = "DATASETMODEL_COL_PLAGE";
    public static final String DATASETMODEL_COL_REQ = "DATASETMODEL_COL_REQ";
    public static final String DATASET_FILE_CHOOSER = "DATASET_FILE_CHOOSER";
    public static final String APPL_NAME = "APPL_NAME";
    public static final String PLUGIN_NAME = "PLUGIN_NAME";
    public static final String PLUGIN_ACTION = "PLUGIN_ACTION";
    public static final String PLUGIN_ACTION_CONFIGURE = "PLUGIN_ACTION_CONFIGURE";
    public static final String IDENTIFICATION = "IDENTIFICATION";
    public static final String IDT_CODE = "IDT_CODE";
    public static final String IDT_LABEL = "IDT_LABEL";
    public static final String IDT_TYPE = "IDT_TYPE";
    public static final String IDT_TYPE_TIP = "IDT_TYPE_TIP";
    public static final String IDT_REQUIREMENT = "IDT_REQUIREMENT";
    public static final String IDT_REQUIREMENT_TIP = "IDT_REQUIREMENT_TIP";
    public static final String DEFINITION = "DEFINITION";
    public static final String DEF_SHEET = "DEF_SHEET";
    public static final String DEF_RANGE = "DEF_RANGE";
    public static final String DEF_SELECTION = "DEF_SELECTION";
    public static final String DEF_SELECTION_TIP = "DEF_SELECTION_TIP";
    public static final String DEF_NAMED_COL = "DEF_NAMED_COL";
    public static final String DEF_NAMED_COL_TIP = "DEF_NAMED_COL_TIP";
    public static final String DEF_COLOR = "DEF_COLOR";
    public static final String RECURRENCE = "RECURRENCE";
    public static final String RECURRENCE_TIP = "RECURRENCE_TIP";
    public static final String REC_MODE = "REC_MODE";
    public static final String REC_BY_COL = "REC_BY_COL";
    public static final String REC_BY_LINE = "REC_BY_LINE";
    public static final String REC_COUNT = "REC_COUNT";
    public static final String REC_COUNT_TIP = "REC_COUNT_TIP";
    public static final String REC_BY = "REC_BY";
    public static final String REC_BY_TIP = "REC_BY_TIP";


    public static final String FIELD_IS_REQUIRED = "FIELD_IS_REQUIRED";
    /**
     * DataReadService formats VERIFY_ENUM with the rejected cell text and the comma-joined list of
     * allowed enum names.
     */
    public static final String VERIFY_ENUM = "VERIFY_ENUM";


    /**
     * Created eagerly when the class loads, and every static helper below goes through this one
     * instance.
     */
    private static ResXls __instance = new ResXls();

    @Override
    protected List<String> getResourceBundles() {
        List<String> ress = new ArrayList<>();
        ress.add(RESOURCES);
        return ress;
    }

    public static final ResPlugin getInstance() {
        return __instance;
    }

    public static String getString(String key) {
        // Looks the key up through the shared instance.
        return __instance.getStringRes(key);
    }

    public static String msgFormat(final String idPattern, final Object... arguments) {
        // Fetches the pattern stored under idPattern and fills it with the arguments, again
        // through the shared instance.
        return __instance.msgFormatRes(idPattern, arguments);
    }

}
