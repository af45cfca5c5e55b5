/*
 * Holds the program's constants as static final fields: application name and version, library jar
 * names, the update location, base file names, export folder names and XML tag names. Its one
 * static method maps a multi-scale calculation type from Calcul to the base file name used for
 * that type's output. All values are fixed when the class loads, and the update path is built from
 * the site constant at that moment.
 */
package src.util;

import src.model.Calcul;

/**
 *  Classe contenant toute les constantes du programme
 */
public class Variables {

    // Info appli
    public static final String APP_NAME = "CMP";
    /**
     * This and APP_VERSION_SHORT describe the same release in two forms, so changing one without
     * the other leaves them out of step.
     */
    public static final String APP_VERSION = "1000"; // utiliser pour la version long du programme (sans espace ni point)
    public static final String APP_VERSION_SHORT = "1.0";

    // Constante d'arrondi
    public static final double VALEUR_ARRONDI = 10000;

    // Lib
    public static final String LIB_JAI_CODEC = "jai_codec.jar";
    public static final String LIB_JAI_CORE = "jai_core.jar";
    public static final String LIB_JCOMMON = "jcommon-1.0.8.jar";
    public static final String LIB_JFREECHART = "jfreechart-1.0.4.jar";
    public static final String LIB_JH = "jh.jar";
    public static final String LIB_JHALL = "jhall.jar";
    public static final String LIB_JSEARCH = "jsearch.jar";
    public static final String LIB_MHM_HELP_EN = "MHM_Help_en.jar";
    public static final String LIB_MHM_HELP_FR = "MHM_Help_fr.jar";
    /**
     * The array is written out by hand, so a new library constant is not included until it is also
     * appended here; it currently lists all nine library names in declaration order.
     */
    public static final String[] LIST_LIB = {LIB_JAI_CODEC, LIB_JAI_CORE, LIB_JCOMMON, LIB_JFREECHART, LIB_JH, LIB_JHALL, LIB_JSEARCH, LIB_MHM_HELP_EN, LIB_MHM_HELP_FR};
    
    // Web
	public static final String WEB_SITE = "http://appsite.example/";
	/**
	 * Built by plain concatenation, so it depends on WEB_SITE ending with a slash; without it the
	 * file name would be glued onto the last path segment.
	 */
	public static final String APP_UPDATE_XML_PATH = WEB_SITE + "version.xml";

    // Conf properties
    public static final String KEY_PROPERTIE_WELCOME = "Welcome";

    // Flag
    public static final String FLAG = "xyx";

    // Export
    public static final String FILE_XML_EXPORT = "export.xml";
    /**
     * Base names only, with no extension; a caller adds one, for example EXTENSION_FILE_ASCII for
     * text output.
     */
    public static final String NAME_FILE_LARGE_NEUTRAL_MODEL_RASTER = "largeModelRaster";
    public static final String NAME_FILE_SMALL_NEUTRAL_MODEL_RASTER = "smallModelRaster";
    public static final String NAME_FILE_LARGE_NEUTRAL_MODEL_CATEGORIAL = "largeModelCategorial";
    public static final String NAME_FILE_SMALL_NEUTRAL_MODEL_CATEGORIAL = "smallModelCategorial";
    /**
     * The save names come in ASCII and binary pairs, one pair per scale mode, so a new mode needs
     * both entries.
     */
    public static final String NAME_FILE_SAVE_ASCII_MONO_SCALE = "AsciiMono";
    public static final String NAME_FILE_SAVE_BINAIRE_MONO_SCALE = "BinaireMono";
    public static final String NAME_FILE_SAVE_ASCII_MULTI_SCALE_MULTI = "AsciiMulti";
    public static final String NAME_FILE_SAVE_BINAIRE_MULTI_SCALE_MULTI = "BinaireMulti";
    public static final String NAME_FILE_SAVE_ASCII_MULTI_SCALE_LOG_MULTI = "AsciiMultiLog";
    public static final String NAME_FILE_SAVE_BINAIRE_MULTI_SCALE_LOG_MULTI = "BinaireMultiLog";
    public static final String NAME_FILE_SAVE_ASCII_MULTI_SCALE_AVERAGE = "AsciiMultiAverage";
    public static final String NAME_FILE_SAVE_BINAIRE_MULTI_SCALE_AVERAGE = "BinaireMultiAverage";
    public static final String NAME_FILE_SAVE_ASCII_MONO_SCALE_DOUBLE_COEUR = "AsciiMonoDoubleCoeur";
    public static final String NAME_FILE_SAVE_BINAIRE_MONO_SCALE_DOUBLE_COEUR = "BinaireMonoDoubleCoeur";
    public static final String NAME_FILE_GRAY_SCALE = "GrayScale";
    public static final String NAME_FILE_MONO_SCALE = "mono";
    public static final String NAME_FILE_SCALE = "small";
    public static final String NAME_FILE_MONO_SCALE_SAME_SCALE = "monoEtalee";
    /**
     * These three names are the only values getNameFileTypeFromTypeMulti can return other than
     * null.
     */
    public static final String NAME_FILE_LOG_PROD = "multiLogProd";
    public static final String NAME_FILE_PROD = "multiProd";
    public static final String NAME_FILE_AVERAGE = "multiAverage";
    public static final String NAME_FILE_TOR = "tor";

    // Export folder
    public static final String EXPORT_FOLDER_CALCULATIONS = "calculations";
    public static final String EXPORT_FOLDER_NEUTRAL_MODEL = "neutralModels";
    public static final String EXPORT_FOLDER_RASTER = "rasters";
    public static final String EXPORT_FOLDER_CATEGORIAL = "categorials";
    public static final String EXPORT_FOLDER_MONO_SCALES = "monoScales";
    public static final String EXPORT_FOLDER_MONO_SCALES_NOT_SAME_SCALE = "monoScalesNotSameScale";
    /**
     * The three "wb" constants share one value and differ only by the parent folder they are
     * placed under.
     */
    public static final String EXPORT_FOLDER_MONO_SCALES_NOT_SAME_SCALE_WB = "wb";
    public static final String EXPORT_FOLDER_MONO_SCALES_SAME_SCALE = "monoScalesSameScale";
    public static final String EXPORT_FOLDER_MONO_SCALES_SAME_SCALE_WB = "wb";
    public static final String EXPORT_FOLDER_MONO_SCALES_ASCII = "monoScalesAscii";
    public static final String EXPORT_FOLDER_MONO_SCALES_BINAIRE = "monoScalesBinaire";
    public static final String EXPORT_FOLDER_MULTI_SCALES = "multiScales";
    public static final String EXPORT_FOLDER_MULTI_SCALES_WB = "wb";

    // XML : ensemble de calculs
    public static final String XML_ENSEMBLE_CALCULS_NODE = "ensembleCalculs";
    /**
     * The values in the XML groups are the literal tag names, so changing one changes the name any
     * writer or reader of these constants uses.
     */
    public static final String XML_ENSEMBLE_CALCULS_NAME = "ensembleCalculsName";

    // XML : les images
    public static final String XML_ELEMENT_RASTER_NODE = "raster";
    public static final String XML_ELEMENT_RASTER_NAME = "rasterName";
    public static final String XML_ELEMENT_RASTER_NUM = "rasterNum";
    /**
     * widthReal and heightReal are reused under the raster, categorial, multi-scale and mono-scale
     * groups, so a reader must tell them apart by the enclosing node.
     */
    public static final String XML_ELEMENT_RASTER_WIDTH_REAL = "widthReal";
    public static final String XML_ELEMENT_RASTER_HEIGHT_REAL = "heightReal";
    public static final String XML_ELEMENT_CATEGORIAL_NODE = "categorial";
    public static final String XML_ELEMENT_CATEGORIAL_NAME = "categorialName";
    public static final String XML_ELEMENT_CATEGORIAL_NUM = "categorialNum";
    /**
     * Distinct from XML_CALCULATION_NB_CENTER_CATEGORIALS, which uses its own tag name under the
     * calculation node.
     */
    public static final String XML_ELEMENT_CATEGORIAL_NB_CENTERS = "categorialNbCenters";
    public static final String XML_ELEMENT_CATEGORIAL_WIDTH_REAL = "widthReal";
    public static final String XML_ELEMENT_CATEGORIAL_HEIGHT_REAL = "heightReal";

    // XML : calculs
    public static final String XML_CALCULATION_NODE = "calculation";
    public static final String XML_CALCULATION_NAME = "calculationName";
    public static final String XML_CALCULATION_FACTOR = "calculationFactor";
    public static final String XML_CALCULATION_BORDER_EFFECT = "borderEffect";
    public static final String XML_CALCULATION_WINDOW_MIN = "windowMin";
    public static final String XML_CALCULATION_WINDOW_MAX = "windowMax";
    public static final String XML_CALCULATION_WINDOW_STEP = "windowStep";
    /**
     * The tag value is singular although the constant name is plural; the string, not the name, is
     * what matters.
     */
    public static final String XML_CALCULATION_NB_COLORS = "nbColor";
    public static final String XML_CALCULATION_MASK = "mask";
    public static final String XML_CALCULATION_INDEX_DENSITY = "indexDensity";
    public static final String XML_CALCULATION_TYPE_NEUTRAL_MODELS = "typeNeutralModels";
    public static final String XML_CALCULATION_NB_NEUTRAL_MODELS = "nbNeutralModels";
    public static final String XML_CALCULATION_NB_CENTER_CATEGORIALS = "nbCenterCategorials";
    public static final String XML_CALCULATION_DEFAULT_COLOR = "defaultColor";
    /**
     * These calculation tags are spelled differently from the maxEthero and minEthero tags of the
     * scale groups, so the two sets cannot be swapped for one another.
     */
    public static final String XML_CALCULATION_MAX_ETHERO = "maxetheroetalage";
    public static final String XML_CALCULATION_MIN_ETHERO = "metheroetalage";


    // XML : multiéchelles
    public static final String XML_MULTI_SCALE_NODE = "multiScale";
    public static final String XML_MULTI_SCALE_NAME = "multiScaleName";
    public static final String XML_MULTI_SCALE_ASCII = "multiScaleAscii";
    /**
     * Shared with the mono-scale group, which declares the same two tag values under its own
     * constant names.
     */
    public static final String XML_MULTI_SCALE_MAX_ETHERO = "maxEthero";
    public static final String XML_MULTI_SCALE_MIN_ETHERO = "minEthero";
    public static final String XML_MULTI_SCALE_WIDTH_REAL = "widthReal";
    public static final String XML_MULTI_SCALE_HEIGHT_REAL = "heightReal";
    /**
     * Holds the multi-scale type, which getNameFileTypeFromTypeMulti turns into a file base name.
     */
    public static final String XML_MULTI_SCALE_TYPE = "multiScaleType";
    public static final String XML_MULTI_SCALE_MOYENNE = "multiMoyenne";
    public static final String XML_MULTI_SCALE_ECART_TYPE = "multiEcartType";

    // XML : monoéchelle
    public static final String XML_MONO_SCALE_NODE = "monoScale";
    public static final String XML_MONO_SCALE_NAME = "monoScaleName";
    /**
     * Kept apart from monoScaleName so that both names can be stored for one mono-scale result.
     */
    public static final String XML_MONO_SCALE_SAME_SCALE_NAME = "monoScaleSameScaleName";
    public static final String XML_MONO_SCALE_ASCII = "monoScaleAscii";
    public static final String XML_MONO_SCALE_AVERAGE = "monoScaleAverage";
    public static final String XML_MONO_SCALE_ERROR = "monoScaleError";
    public static final String XML_MONO_SCALE_ECART_TYPE = "monoScaleEcartType";
    public static final String XML_MONO_SCALE_SCALE = "monoScaleScale";
    public static final String XML_MONO_SCALE_MAX_ETHERO = "maxEthero";
    public static final String XML_MONO_SCALE_MIN_ETHERO = "minEthero";
    public static final String XML_MONO_SCALE_WIDTH_REAL = "widthReal";
    public static final String XML_MONO_SCALE_HEIGHT_REAL = "heightReal";

    // Divers
    public static final float IMAGE_SMALL_SIZE = 100;
    /**
     * Includes the leading dot, so it is appended directly to a base name, for example AsciiMono
     * becomes AsciiMono.txt.
     */
    public static final String EXTENSION_FILE_ASCII = ".txt";
    /**
     * Not among the types handled by getNameFileTypeFromTypeMulti unless it happens to equal one
     * of the Calcul multi types.
     */
    public static final String TYPE_STANDARD = "STANDARD";

    /**
     * Retourne le nom du fichier en fonction du type de calcul, pour les multiéchelles
     * @param type Le type de calcul
     * @return Le nom du fichier
     */
    public static String getNameFileTypeFromTypeMulti(String type) {

        // equals is called on the argument, so a null type throws NullPointerException before any
        // comparison; strings are matched by content, for example Calcul.TYPE_MULTI_MULTIPLICATION
        // gives multiProd.
        if (type.equals(Calcul.TYPE_MULTI_MOYENNE)) {
            return Variables.NAME_FILE_AVERAGE;
        } else if (type.equals(Calcul.TYPE_MULTI_MULTIPLICATION)) {
            // Plain product type maps to multiProd.
            return Variables.NAME_FILE_PROD;
        } else if (type.equals(Calcul.TYPE_MULTI_MULTIPLICATION_LOG)) {
            // Log product type maps to multiLogProd.
            return Variables.NAME_FILE_LOG_PROD;
        }

        // Any type that matches none of the three branches yields null, so callers must check the
        // result before building a file path with it.
        return null;
    }
}
