/*
 * Dagger module that binds the Application as the one Context of its component and supplies the
 * integer city id under the CityId qualifier.
 */
package pl.talrirel.mkmparking.app;

import android.app.Application;
import android.content.Context;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import pl.talrirel.mkmparking.R;
import pl.talrirel.mkmparking.core.qualifier.CityId;

@Module
public class AppModule {

    private final Application context;

    public AppModule(Application context, int themeColorId) {
        this.context = context;
    }

    @Provides
    @Singleton
    public Context provideContext() {
        return context;
    }

    /**
     * The city id setting "city_id" from values/config.xml.
     */
    @Provides
    @CityId
    public int provideCityId() {
        // Unscoped, so each injection reads the resource again.
        return context.getResources().getInteger(R.integer.city_id);
    }
}
