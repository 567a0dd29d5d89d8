// Stand-in for the company's backend: device tokens, crash reports and payment-gateway orders.
package backend;

final class Background extends Module {
}
