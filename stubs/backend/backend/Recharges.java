// Stand-in for the company's backend: recharges and bill payments.
package backend;

final class Recharges extends Module {
}
