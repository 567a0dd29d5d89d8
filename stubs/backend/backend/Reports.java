// Stand-in for the company's backend: reports, messages and account settings.
package backend;

final class Reports extends Module {
}
