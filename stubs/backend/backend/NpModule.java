// Stand-in for the company's backend: the NP module's web service (AppService.asmx, AEPS1Service.ashx).
package backend;

final class NpModule extends Module {
}
