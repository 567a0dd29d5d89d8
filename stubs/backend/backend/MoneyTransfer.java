// Stand-in for the company's backend: money transfer (PS, NPP and BA).
package backend;

final class MoneyTransfer extends Module {
}
