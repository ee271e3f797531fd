package com.drasavia.zhixuezhen.org.fragment.web;

import com.drasavia.zhixuezhen.base.AudioPathProvider;
import com.drasavia.zhixuezhen.org.base.PathProvider;

/**
 * Picker configuration with a fixed 1024 by 768 size and a label taken from the save path of a
 * PathProvider.
 */
public class ScreenSizeProvider implements org.cybelix.android.util.picker.PickerConfig {

    private final AudioPathProvider config = new PathProvider();

    @Override
    public String getLabel() {
        return config.getSavePath();
    }

    @Override
    public int getWidth() {
        // Fixed values, whatever the device screen.
        return 1024;
    }

    @Override
    public int getHeight() {
        return 768;
    }
}
