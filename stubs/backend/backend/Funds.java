// Stand-in for the company's backend: members and funds.
package backend;

final class Funds extends Module {
}
