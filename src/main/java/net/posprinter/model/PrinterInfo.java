/*
 * Holds printer identity strings; the constructor sets only the connection type, and callers fill
 * the other public fields.
 */
package net.posprinter.model;

public class PrinterInfo {
    public String modelName;
    public String firmwareVersion;
    public String markerName;
    public String connectionType;//1=USB 2=BLE 3=NET 4=SERIAL 5=NFC
    public String modelId;
    public String serialNumber;
    public String printerUniqueId;

    public PrinterInfo(int cType) {
        String[] types = {"USB", "BLE", "NET", "SERIAL", "NFC"};
        // cType is 1-based: 3 gives types[2], "NET". Values outside 1 to 5 throw
        // ArrayIndexOutOfBoundsException.
        connectionType = types[cType - 1];
    }

    @Override
    public String toString() {
        return "PrinterInfo{" +
                "modelName='" + modelName + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", markerName='" + markerName + '\'' +
                ", connectionType='" + connectionType + '\'' +
                ", modelId='" + modelId + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                ", printerUniqueId='" + printerUniqueId + '\'' +
                '}';
    }
}
