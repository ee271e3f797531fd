/*
 * Builds the intent that opens ShellActivity hosting DelegateFragment under the audio-recorder
 * title, and reads the recorded audio path from the result's extras.
 */
package com.drasavia.zhixuezhen.org.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drasavia.zhixuezhen.base.MediaPickerHelper;
import com.drasavia.zhixuezhen.org.R;
import com.drasavia.zhixuezhen.org.fragment.DelegateFragment;

public class AudioRecorderIntentFactory implements MediaPickerHelper.AudioRecorder {
    @Override
    public Intent createAudioIntent(Context context) {
        Intent audioRecord = new Intent(context, ShellActivity.class);
        audioRecord.putExtra("extra_title", context.getString(R.string.audio_recorder));
        audioRecord.putExtra("extra_fragment_class_name", DelegateFragment.class.getName());
        return audioRecord;
    }

    @Override
    public String getAudioPath(Intent intent) {
        // Expects the result intent to carry extras; getString gives null when the extra_audio key
        // is absent.
        Bundle extras = intent.getExtras();
        return extras.getString("extra_audio");
    }
}
