// Stand-in for the telemetry SDK's app identifier type (vcode.VCodeIdentifier), which the app does not ship.
package vcode;

public class VCodeIdentifier {
}
