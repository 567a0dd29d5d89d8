// Stand-in for the company's backend: AEPS, Aadhaar Pay, cash deposit, settlement and QuickDhan.
package backend;

final class Aeps extends Module {
}
