package pl.talrirel.mkm;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "pl.talrirel.mkm.gniezno";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "gnieznoFlavour";
    public static final int VERSION_CODE = 29;
    public static final String VERSION_NAME = "1.0.12";
    public static final Boolean IS_TEST_ENV = false;
    public static final Boolean LOGGING_ENABLED = IS_TEST_ENV;
}
