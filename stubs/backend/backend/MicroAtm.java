// Stand-in for the company's backend: micro-ATM and the micro-ATM SDK's partner endpoints.
package backend;

final class MicroAtm extends Module {
}
