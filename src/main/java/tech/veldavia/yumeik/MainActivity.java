/*
 * Runs the React Native screen with the app's single package, built with this activity so the
 * updater module can reach it.
 */
package tech.veldavia.yumeik;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactPackage;

import java.util.Collections;
import java.util.List;

public class MainActivity extends ReactActivity {

    @Override
    protected List<ReactPackage> getPackages() {
        return Collections.<ReactPackage>singletonList(new AppPackage(this));
    }
}
