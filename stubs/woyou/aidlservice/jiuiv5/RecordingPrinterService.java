// Stand-in device for the Sunmi printer service (IWoyouService): records every call as a text line
// in `calls` and is always ready. Hosts hand it to bindService through Robolectric's
// shadowOf(application).setComponentNameAndServiceForBindService(...).
package woyou.aidlservice.jiuiv5;

import java.util.ArrayList;
import java.util.List;

public class RecordingPrinterService extends IWoyouService.Stub {
    public final List<String> calls = new ArrayList<String>();

    public void setAlignment(int alignment, ICallback callback) {
        calls.add("setAlignment:" + alignment);
    }

    public void sendRawData(byte[] data, ICallback callback) {
        calls.add("sendRawData:" + data.length + " bytes");
    }

    public void printTextWithFont(String text, String typeface, float fontSize, ICallback callback) {
        calls.add("printTextWithFont:" + fontSize + ":" + text);
    }

    public void printText(String text, ICallback callback) {
        calls.add("printText:" + text);
    }

    public void lineWrap(int lines, ICallback callback) {
        calls.add("lineWrap:" + lines);
    }

    public void cutPaper(ICallback callback) {
        calls.add("cutPaper");
    }

    public int getPrinterState() {
        return 1;
    }
}
